/*
 * Sends a file upload as a multipart POST. Each parameter becomes a text part, and the file
 * becomes a binary part named upload that carries fileName as its file name. The class reuses
 * HttpRequest's url, headers, params, executeRequest and reply fields, so callers read the outcome
 * the same way as for a plain request.
 */
package com.solveVan.network;

import java.io.File;
import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class MultipartHttpRequest extends HttpRequest 
{
        File file;
        String fileName;

        public MultipartHttpRequest(String url, File file, String fileName)
        {
                super(url);
                this.file = file;
                this.fileName = fileName;
        }

        @Override
        public final void send(HttpMethod method) throws IOException {
                HttpUriRequest hur;
                switch (method)
                {
                case POST:
                         hur = new HttpPost(this.url);
                        MultipartEntity me = new MultipartEntity();

                        for (NameValuePair pair : headers) {
                                hur.addHeader(pair.getName(), pair.getValue());
                        }

                        for (NameValuePair pair : params) {
                                me.addPart(pair.getName(), new StringBody(pair.getValue()));
                        }

                        // ContentType.DEFAULT_BINARY labels the file part application/octet-stream
                        // whatever the file holds.
                        me.addPart("upload", new FileBody(file, ContentType.DEFAULT_BINARY, fileName));
                        ((HttpPost) hur).setEntity(me);
                        executeRequest(hur);
                case DELETE:
                case PUT:
                default:
                }
        }
}
