/*
 * Holds an autocomplete category as an id plus display text and converts it to and from a JSON
 * object for the persistence layer. Its serial id, the key the store sees, is the display text
 * rather than the id field.
 */
package com.eldevex.android.service.store.atuocomplete;

import org.json.javame.JSONObject;
import org.obtebex.mobile.persistence.mako.SerialObject;

public class AutoCategory implements SerialObject {

    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String CATEGORY_TEXT = "CATEGORY_TEXT";

    private String id;
    private String text;
    
    public AutoCategory(){
        
    }
    
    public AutoCategory( final String id, final String text ){
        this.id = id;
        this.text = text;
    }
    
    private void setText( String text ) {
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
    
    private void setId( String id ) {
        this.id = id;
    }
    
    public String getId() {
        return id;
    }
    
    /**
     * Both keys are read with getString, so the JSON must hold both; the location type reads its
     * id with optString instead.
     */
    public void deserialize( JSONObject serial ) throws Exception {
        setId( serial.getString(CATEGORY_ID) );
        setText( serial.getString(CATEGORY_TEXT) );
    }

    /**
     * The key is derived from the text, so two categories with equal text report the same serial
     * id.
     */
    public String getSerialId() {
        return getText();
    }

    public JSONObject serialize() throws Exception {
       final JSONObject obj = new JSONObject ();

       obj.put( CATEGORY_ID, getId() );
       obj.put( CATEGORY_TEXT, getText() );

       return obj;
    }

    /**
     * Ignores the given id; the serial id always follows the text.
     */
    public void setSerialId( String id ) {
        
    }
    
}
