/*
 * Turns the XML body of an authentication reply into an AuthResult by SAX parsing it, with this
 * object as both content handler and entity resolver. startElement clears the shared text buffer
 * and creates the result at the authenticationresponse root. characters collects the text, and
 * endElement copies it into the field that matches the element name. A parse failure is printed
 * and gives null, so callers get either a filled result or null. The handler keeps state between
 * calls, and AuthService makes a new instance for each reply.
 */
package com.solveVan.network;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class AuthResponseParser extends DefaultHandler
{
  /**
   * Text of the element being read. It is reset on every start tag, so an end tag sees only the
   * text after the last start tag: after <userId>bob</userId> it holds "bob".
   */
  private StringBuffer textBuffer = new StringBuffer();
  private AuthResult authResult;

  private static XMLReader createXmlReader() throws ParserConfigurationException, SAXException
  {
    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
    // the handler matches elements by localName, which only a namespace-aware parser fills in
    saxParserFactory.setNamespaceAware(true);
    SAXParser saxParser = saxParserFactory.newSAXParser();
    return saxParser.getXMLReader();
  }

  public final AuthResult parseAuthResponse(String authResponseText)
  {
    AuthResult ar = null;
    try
    {
      XMLReader xmlReader = createXmlReader();
      xmlReader.setContentHandler(this);
      xmlReader.setEntityResolver(this);
      InputSource is = new InputSource(new StringReader(authResponseText));
      xmlReader.parse(is);
      // authResult stays null if no authenticationresponse element appeared. A matched field
      // element that comes before that root throws inside endElement, and the catch below also
      // turns that into a null return.
      ar = this.authResult;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ar;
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
    if (localName.equals("authenticated")) {
      // parseBoolean gives true only for "true" in any letter case; any other text, including
      // surrounding whitespace, gives false.
      this.authResult.setAuthenticated(Boolean.parseBoolean(this.textBuffer.toString()));
    } else if (localName.equals("authenticationServer")) {
      this.authResult.setAuthenticationServer(this.textBuffer.toString());
    } else  if (localName.equals("expirationTime")) {
        // Milliseconds are required and the zone must be a numeric offset such as -0500. Text
        // ending in Z or lacking milliseconds fails to parse and leaves expirationTime null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			this.authResult.setExpirationTime(sdf.parse(this.textBuffer.toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    } else if (localName.equals("sessionId")) {
    	this.authResult.setSessionId(this.textBuffer.toString());
    } else if (localName.equals("userId")) {
      this.authResult.setUserId(this.textBuffer.toString());
    }
  }

  @Override
  public final void startElement(String namespaceURI, String localName, String qName, Attributes atts)
  {
    this.textBuffer.setLength(0);

    if (localName.equals("authenticationresponse"))
      this.authResult = new AuthResult();
  }
}
