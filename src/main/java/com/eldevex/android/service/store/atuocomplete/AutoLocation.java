/*
 * Holds an autocomplete location of city and state with its own serial id, and converts it to and
 * from JSON for the persistence layer. Unlike AutoCategory, the serial id is a separate field that
 * is saved and restored with the other two.
 */
package com.eldevex.android.service.store.atuocomplete;

import org.json.javame.JSONObject;
import org.obtebex.mobile.persistence.mako.SerialObject;

public class AutoLocation implements SerialObject {

    private static final String LOCATION_CITY = "LOCATION_CITY";
    private static final String LOCCATION_STATE = "LOCATION_STATE";
    private static final String LOCATION_ID = "LOCATION_ID";

    private String serialId;
    private String city;
    private String state;
    
    public AutoLocation(){
        
    }
    
    /**
     * Goes through the same setters as deserialize, so both ways of building an object fill the
     * fields alike.
     */
    public AutoLocation( final String city, final String state, final String id){
        setCity(city);
        setState(state);
        setSerialId(id);
    }
    
    private void setState( final String state ) {
        this.state = state;
    }
    
    public String getState() {
        return state;
    }
    
    private void setCity( final String city ) {
        this.city = city;
    }
    
    public String getCity() {
        return city;
    }
    
    /**
     * City and state must be present; the id is read with optString and a null default, so JSON
     * saved without an id still loads, leaving the serial id null.
     */
    public void deserialize( JSONObject serial ) throws Exception {
        setCity( serial.getString(LOCATION_CITY));
        setState( serial.getString(LOCCATION_STATE));
        setSerialId( serial.optString(LOCATION_ID, null) );
    }

    public String getSerialId() {
        return serialId;
    }

    /**
     * Writes all three keys so that deserialize can restore the id together with city and state.
     */
    public JSONObject serialize() throws Exception {
       final JSONObject obj = new JSONObject ();

       obj.put( LOCATION_CITY, getCity() );
       obj.put( LOCCATION_STATE, getState() );
       obj.put( LOCATION_ID, getSerialId()); 

       return obj;
    }

    /**
     * Public, unlike the other setters, so the serial id can be assigned after construction.
     */
    public void setSerialId( final String id ) {
        this.serialId = id;
    }
    
}
