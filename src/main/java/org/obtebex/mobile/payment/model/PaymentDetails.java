/*
 * Holds what one payment order needs: the buyer's name and billing address, the card number,
 * expiry and verification code, the chosen agreement code, and the order id and status. It is a
 * plain mutable bean marked Persistable and Serializable. Every field is a String, including the
 * numeric ones, and each getter returns exactly what its setter stored. No field is derived from
 * another and nothing is validated, so callers must fill every field they rely on.
 */
package org.obtebex.mobile.payment.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class PaymentDetails implements Persistable, Serializable
{
   private static final long serialVersionUID = -3712578453491079194L;

   private String firstName;
   private String lastName;
   private String addressLineOne;
   private String addressLineTwo;
   private String city;
   private String state;
   /**
    * Nothing here derives this from state or checks the two against each other, so each one has to
    * be set on its own.
    */
   private String fullStateName;
   private String countryCode;
   private String postalCode;
   private String creditCardNumber;
   /**
    * The expiry month and year are stored as given text, so a value such as "07" keeps its leading
    * zero. No range check is made.
    */
   private String creditCardExpirationMonth;
   private String creditCardExpirationYear;
   /**
    * This is separate from creditCardExpirationYear and is never computed from it in this class.
    */
   private String fullYear;
   private String creditCardVerificationCode;
   private String agreementCode;
   private String orderId;
   /**
    * The status is free-form text. No set of allowed values is enforced here.
    */
   private String orderStatusType;

   /**
    * Setters store the reference as passed, including null or empty strings. No trimming or format
    * check happens anywhere in the class.
    */
   public void setFirstName( String firstName )
   {
      this.firstName = firstName;
   }

   public String getFirstName()
   {
      return firstName;
   }

   public void setLastName( String lastName )
   {
      this.lastName = lastName;
   }

   public String getLastName()
   {
      return lastName;
   }

   public void setAddressLineOne( String addressLineOne )
   {
      this.addressLineOne = addressLineOne;
   }

   public String getAddressLineOne()
   {
      return addressLineOne;
   }

   public void setAddressLineTwo( String addressLineTwo )
   {
      this.addressLineTwo = addressLineTwo;
   }

   public String getAddressLineTwo()
   {
      return addressLineTwo;
   }

   public void setCity( String city )
   {
      this.city = city;
   }

   public String getCity()
   {
      return city;
   }

   public void setPostalCode( String postalCode )
   {
      this.postalCode = postalCode;
   }

   public String getPostalCode()
   {
      return postalCode;
   }

   public void setState( String state )
   {
      this.state = state;
   }

   public String getState()
   {
      return state;
   }

   public void setCreditCardNumber( String creditCardNumber )
   {
      this.creditCardNumber = creditCardNumber;
   }

   public String getCreditCardNumber()
   {
      return creditCardNumber;
   }

   public void setCreditCardExpirationMonth( String creditCardExpirationMonth )
   {
      this.creditCardExpirationMonth = creditCardExpirationMonth;
   }

   public String getCreditCardExpirationMonth()
   {
      return creditCardExpirationMonth;
   }

   public void setCreditCardExpirationYear( String creditCardExpirationYear )
   {
      this.creditCardExpirationYear = creditCardExpirationYear;
   }

   public String getCreditCardExpirationYear()
   {
      return creditCardExpirationYear;
   }

   public void setCreditCardVerificationCode( String creditCardVerificationCode )
   {
      this.creditCardVerificationCode = creditCardVerificationCode;
   }

   public String getCreditCardVerificationCode()
   {
      return creditCardVerificationCode;
   }

   public void setAgreementCode( String agreementCode )
   {
      this.agreementCode = agreementCode;
   }

   public String getAgreementCode()
   {
      return agreementCode;
   }

   /**
    * The parameter is named paymentKey, but its value is stored as the order id, and getOrderId
    * returns it unchanged.
    */
   public void setOrderId( String paymentKey )
   {
      this.orderId = paymentKey;
   }

   public String getOrderId()
   {
      return orderId;
   }

   public void setFullStateName( String fullStateName )
   {
      this.fullStateName = fullStateName;
   }

   public String getFullStateName()
   {
      return fullStateName;
   }

   public void setFullYear( String fullYear )
   {
      this.fullYear = fullYear;
   }

   public String getFullYear()
   {
      return fullYear;
   }

   public String getCountryCode()
   {
      return countryCode;
   }

   public void setCountryCode( String countryCode )
   {
      this.countryCode = countryCode;
   }

   public void setOrderStatusType( String orderStatusType )
   {
      this.orderStatusType = orderStatusType;
   }

   public String getOrderStatusType()
   {
      return orderStatusType;
   }

}
