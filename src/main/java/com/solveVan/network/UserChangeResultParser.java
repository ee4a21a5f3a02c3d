/*
 * Parses a userchangeresult XML reply into a UserChangeResult with SAX, this object serving as
 * content handler and entity resolver. startElement clears the text buffer and creates the result
 * at the userchangeresult root. endElement stores the buffered text as details, status or
 * description according to the element name. Failures are printed and give null.
 */
package com.solveVan.network;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class UserChangeResultParser extends DefaultHandler
{
  private static XMLReader createXmlReader() throws ParserConfigurationException, SAXException
  {
    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
    // the handler matches elements by localName, which only a namespace-aware parser fills in
    saxParserFactory.setNamespaceAware(true);
    SAXParser saxParser = saxParserFactory.newSAXParser();
    return saxParser.getXMLReader();
  }

  private UserChangeResult result;
  private StringBuffer textBuffer = new StringBuffer();

  public final UserChangeResult parseUserChangeResult(String uchangeText)
  {
    UserChangeResult uc = null;
    try
    {
      XMLReader xmlReader = createXmlReader();
      xmlReader.setContentHandler(this);
      xmlReader.setEntityResolver(this);
      InputSource is = new InputSource(new StringReader(uchangeText));
      xmlReader.parse(is);
      // result stays null when no userchangeresult root appears. A matched child element that
      // comes before the root throws, and the catch then returns null.
      uc = this.result;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return uc;
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId)
  {
    // external entities are never loaded
    return new InputSource(new StringReader(""));
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    this.textBuffer.append(ch, start, length);
  }

  @Override
  public final void endElement(String namespaceURI, String localName, String qName)
  {
    // longMessage fills details and shortMessage fills description, so the XML names and the Java
    // names differ.
    if (localName.equals("longMessage")) {
      this.result.setDetails(this.textBuffer.toString());
    } else if (localName.equals("result")) {
      // Status is stored exactly as sent, so matching successStatus needs the exact text
      // "Successful" with no surrounding whitespace.
      this.result.setStatus(this.textBuffer.toString());
    } else if (localName.equals("shortMessage")) {
      this.result.setDescription(this.textBuffer.toString());
    } 
  }

  @Override
  public final void startElement(String namespaceURI, String localName, String qName, Attributes atts)
  {
    this.textBuffer.setLength(0);

    if (localName.equals("userchangeresult"))
      this.result = new UserChangeResult();
  }
}
