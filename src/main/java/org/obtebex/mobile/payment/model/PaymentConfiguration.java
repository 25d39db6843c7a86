/*
 * Carries the settings for one payment: the recipient, the charge, the application and agreement
 * codes, the agreement frequency and the message shown on success. It is a mutable bean marked
 * with the runtime's Persistable and Serializable interfaces. The no-argument constructor leaves
 * every field empty except the success message default. The six-argument constructor sets all six
 * fields through the setters.
 */
package org.obtebex.mobile.payment.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class PaymentConfiguration implements Persistable, Serializable
{
   private static final long serialVersionUID = -1770477717731171225L;

   private String            recipientName;
   /**
    * No currency or range is enforced, so zero or negative amounts are kept as given.
    */
   private double            charge;
   private String            applicationCode;
   private String            agreementCode;
   private String            agreementFrequency;
   /**
    * This default survives only the no-argument constructor. The six-argument constructor
    * overwrites it, even with null.
    */
   private String            successMessage   = "Payment processed successfully.";

   public PaymentConfiguration()
   {
   }

   public PaymentConfiguration( String recipientName, double charge, String applicationCode, String agreementCode, String agreementFrequency,
         String successMessage )
   {
      // Each field is assigned through its setter, so a subclass overriding a setter also runs
      // here. The setters are independent of each other, so their order does not change the
      // result.
      setApplicationCode( applicationCode );
      setAgreementCode( agreementCode );
      setAgreementFrequency( agreementFrequency );
      setRecipientName( recipientName );
      setCharge( charge );
      setSuccessMessage( successMessage );
   }

   public void setRecipientName( String recipientName )
   {
      this.recipientName = recipientName;
   }

   public String getRecipientName()
   {
      return recipientName;
   }

   public void setCharge( double charge )
   {
      this.charge = charge;
   }

   public double getCharge()
   {
      return charge;
   }

   public void setApplicationCode( String applicationCode )
   {
      this.applicationCode = applicationCode;
   }

   public String getApplicationCode()
   {
      return applicationCode;
   }

   public void setAgreementCode( String agreementCode )
   {
      this.agreementCode = agreementCode;
   }

   public String getAgreementCode()
   {
      return agreementCode;
   }

   public void setSuccessMessage( String message )
   {
      this.successMessage = message;
   }

   public String getSuccessMessage()
   {
      return successMessage;
   }

   public void setAgreementFrequency( String agreementFrequency )
   {
      this.agreementFrequency = agreementFrequency;
   }

   public String getAgreementFrequency()
   {
      return agreementFrequency;
   }

}
