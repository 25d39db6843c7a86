/*
 * Base for response callbacks that gives them the body of an HTTP response as a stream, wrapping
 * it in gzip decoding when the response says it is compressed.
 */
package com.eldevex.android.service.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractCallback {

    private final Logger log = LoggerFactory.getLogger( AbstractCallback.class );
    
    /**
     * Turns on gzip decoding if any header's value equals "gzip", whatever the header's name; for
     * example, Content-Encoding: gzip yields a GZIPInputStream over the entity. If opening the
     * stream throws IOException, the error is only logged and null is returned, so callers must
     * cope with a null stream.
     */
    protected InputStream getResponseContent( HttpResponse httpResponse  ){
        InputStream responseContent = null;
        
        boolean gZipEnabled = false;
        Header[] headers = httpResponse.getAllHeaders();
        for( int i = 0; i < headers.length; i++ ) {
            Header header = headers[i];
            if( Text.equals( header.getValue(), "gzip" ) ) {
                gZipEnabled = true;
            }
            
        }
        
        try {
            if( gZipEnabled ) {
                responseContent = new GZIPInputStream( httpResponse.getEntity().getContent() );
            } else {
                responseContent = httpResponse.getEntity().getContent();
            }
        } catch( IOException e ) {
           log.info( "Error retrieving HttpResponse content: ", e ); 
        }
        
        return responseContent;
    }

}
