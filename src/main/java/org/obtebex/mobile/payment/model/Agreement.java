/*
 * Holds one pricing agreement as AgreementsParser builds it: its identity (id, code, ordinal),
 * display text, three prices, a renewal frequency and a feature list. It is a mutable bean with no
 * validation. Only isDefault and toString derive anything from the fields.
 */
package org.obtebex.mobile.payment.model;

import java.util.List;

import org.obtebex.mobile.rt.persistence.Serializable;

public class Agreement implements Serializable
{
   private static final long serialVersionUID = 8073308318775416553L;

   private long id;
   private String code;
   private String name;
   private double initiationPrice;
   private double renewalPrice;
   private double terminationPrice;
   private String renewalFrequency;
   private String description;
   /**
    * This is a raw List. Its elements are whatever FeaturesParser.parseFeatures returns.
    */
   private List features;
   /**
    * The ordinal is stored as read. Nothing in this class sorts or compares by it.
    */
   private int ordinal;

   public long getId()
   {
      return id;
   }

   public void setCode( String code )
   {
      this.code = code;
   }

   public String getCode()
   {
      return code;
   }

   public void setId( long id )
   {
      this.id = id;
   }

   /**
    * Compares the code with the literal "default". It throws NullPointerException if no code was
    * ever set, because getCode() is dereferenced.
    */
   public boolean isDefault()
   {
      return getCode().equals( "default" );
   }

   public String getName()
   {
      return name;
   }

   public void setName( String name )
   {
      this.name = name;
   }

   public double getInitiationPrice()
   {
      return initiationPrice;
   }

   public void setInitiationPrice( double initiationPrice )
   {
      this.initiationPrice = initiationPrice;
   }

   public double getRenewalPrice()
   {
      return renewalPrice;
   }

   public void setRenewalPrice( double renewalPrice )
   {
      this.renewalPrice = renewalPrice;
   }

   public String getRenewalFrequency()
   {
      return renewalFrequency;
   }

   public void setRenewalFrequency( String renewalFrequency )
   {
      this.renewalFrequency = renewalFrequency;
   }

   public double getTerminationPrice()
   {
      return terminationPrice;
   }

   public void setTerminationPrice( double terminationPrice )
   {
      this.terminationPrice = terminationPrice;
   }

   /**
    * Shows only the initiation price and the name, with a leading space. For example, price 4.99
    * and name Gold give " $4.99 Gold", and price 5 gives " $5.0 Gold". The renewal and termination
    * prices are left out.
    */
   public String toString()
   {
      return " $" + getInitiationPrice() + " " + getName();
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription( String description )
   {
      this.description = description;
   }

   public List getFeatures()
   {
      return features;
   }

   public void setFeatures( List features )
   {
      this.features = features;
   }

   public int getOrdinal()
   {
      return ordinal;
   }

   public void setOrdinal( int ordinal )
   {
      this.ordinal = ordinal;
   }

}
