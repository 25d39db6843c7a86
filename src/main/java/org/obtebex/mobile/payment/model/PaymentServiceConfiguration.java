/*
 * Holds how the payment service is reached and presented: a help URL, a purchase URL, a provider
 * type string and a flag for purchasing inside the application. It is a mutable bean marked
 * Persistable and Serializable, and nothing is validated.
 */
package org.obtebex.mobile.payment.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class PaymentServiceConfiguration implements Persistable, Serializable
{
   private static final long serialVersionUID = 1611134612721119728L;
   
   private String helpUrl; 
   private String purchaseUrl;
   private String providerType;
   /**
    * Stays false until set, as a Java boolean field does by default.
    */
   private boolean purchaseWithinApplication;
   
   public String getHelpUrl()
   {
      return helpUrl;
   }
   public void setHelpUrl( String helpUrl )
   {
      this.helpUrl = helpUrl;
   }
   public String getPurchaseUrl()
   {
      return purchaseUrl;
   }
   public void setPurchaseUrl( String purchaseUrl )
   {
      this.purchaseUrl = purchaseUrl;
   }
   public boolean isPurchaseWithinApplication()
   {
      return purchaseWithinApplication;
   }
   public void setPurchaseWithinApplication( boolean purchaseWithinApplication )
   {
      this.purchaseWithinApplication = purchaseWithinApplication;
   }
   public void setProviderType( String providerType )
   {
      this.providerType = providerType;
   }
   public String getProviderType()
   {
      return providerType;
   }
}
