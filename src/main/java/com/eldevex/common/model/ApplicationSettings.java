/*
 * Holds settings values grouped by screen: feature switches as SettingState objects, button
 * behaviour as SettingAction objects, and display texts as strings. Every SettingState getter
 * except getShouldHaveCidToast is lazy: on the first read of an unset field it creates a default
 * SettingState, stores it through the setter and returns it, so reading changes the object and
 * later reads return that same instance. SettingAction and String getters return the stored value,
 * which stays null until set.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.rt.persistence.Serializable;

public class ApplicationSettings implements Persistable, Serializable
{	
	/* --------------------------
	 * General settings
	 * -------------------------- */
	
	private SettingState
		shouldHaveNagScreen,
		shouldBlockNumber,
		shouldCreateComplaint;
	
	/**
	 * Free text returned unchanged; null until setNagScreenDescription runs.
	 */
	private String
		nagScreenDescription;
	
	/**
	 * Actions get no lazy default: both nag button getters return null until their setters run, so
	 * callers must check before using them.
	 */
	private SettingAction
		nagButtonOneAction,
		nagButtonTwoAction;
	
	/**
	 * Identity and display strings with no defaults; each getter returns exactly what was last
	 * set, null included.
	 */
	private String 
		productId,
		operatorId,
		nagButtonOneText,
		nagButtonTwoText,
		operatorName,
		cidToastText;

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getProductId()
	{
		return productId;
	}

	/**
	 * Null is accepted; the next getShouldBlockNumber call then replaces it with a new default
	 * SettingState.
	 */
	public void setShouldBlockNumber(SettingState shouldBlockNumber)
	{
		this.shouldBlockNumber = shouldBlockNumber;
	}

	/**
	 * Creates and stores a default on first read, so a caller can change the returned instance and
	 * the change is kept in these settings.
	 */
	public SettingState getShouldBlockNumber()
	{
		if(this.shouldBlockNumber == null)
		{
			this.setShouldBlockNumber(new SettingState());
		}
		
		return shouldBlockNumber;
	}

	public void setOperatorId(String operatorId)
	{
		this.operatorId = operatorId;
	}

	public String getOperatorId()
	{
		return operatorId;
	}

	public void setShouldCreateComplaint(SettingState shouldCreateComplaint)
	{
		this.shouldCreateComplaint = shouldCreateComplaint;
	}

	/**
	 * Same lazy default as getShouldBlockNumber; a second call returns the instance the first call
	 * created.
	 */
	public SettingState getShouldCreateComplaint()
	{
		if(this.shouldCreateComplaint == null)
		{
			this.setShouldCreateComplaint(new SettingState());
		}
		
		return shouldCreateComplaint;
	}

	/* --------------------------
	 * General options menu settings
	 * -------------------------- */
	
	private SettingState
		shouldTellFriend,
		shouldHaveSettings,
		shouldHaveActivity,
		shouldHaveComplaints,
		shouldHaveMyPrivacyList,
		shouldHaveLookupNumber,
		shouldHaveLookupSms,
		shouldHaveDirectoryAssistance;
	
	public void setShouldTellFriend(SettingState shouldTellFriend)
	{
		this.shouldTellFriend = shouldTellFriend;
	}

	/**
	 * Each of the eight options-menu states declared above follows the pattern shown here: a null
	 * field is swapped for a stored default when read.
	 */
	public SettingState getShouldTellFriend()
	{
		if(this.shouldTellFriend == null)
		{
			this.setShouldTellFriend(new SettingState());
		}
		
		return shouldTellFriend;
	}

	public void setShouldHaveSettings(SettingState shouldHaveSettings)
	{
		this.shouldHaveSettings = shouldHaveSettings;
	}

	/**
	 * For example, setShouldHaveSettings(null) followed by two reads creates one new SettingState
	 * and returns it both times.
	 */
	public SettingState getShouldHaveSettings()
	{
		if(this.shouldHaveSettings == null)
		{
			this.setShouldHaveSettings(new SettingState());
		}
		
		return shouldHaveSettings;
	}

	public void setShouldHaveActivity(SettingState shouldHaveActivity)
	{
		this.shouldHaveActivity = shouldHaveActivity;
	}

	public SettingState getShouldHaveActivity()
	{
		if(this.shouldHaveActivity == null)
		{
			this.setShouldHaveActivity(new SettingState());
		}
		
		return shouldHaveActivity;
	}

	public void setShouldHaveComplaints(SettingState shouldHaveComplaints)
	{
		this.shouldHaveComplaints = shouldHaveComplaints;
	}

	public SettingState getShouldHaveComplaints()
	{
		if(this.shouldHaveComplaints == null)
		{
			this.setShouldHaveComplaints(new SettingState());
		}
		
		return shouldHaveComplaints;
	}

	public void setShouldHaveMyPrivacyList(SettingState shouldHaveMyPrivacyList)
	{
		this.shouldHaveMyPrivacyList = shouldHaveMyPrivacyList;
	}

	public SettingState getShouldHaveMyPrivacyList()
	{
		if(this.shouldHaveMyPrivacyList == null)
		{
			this.setShouldHaveMyPrivacyList(new SettingState());
		}
		
		return shouldHaveMyPrivacyList;
	}

	public void setShouldHaveLookupNumber(SettingState shouldHaveLookupNumber)
	{
		this.shouldHaveLookupNumber = shouldHaveLookupNumber;
	}

	public SettingState getShouldHaveLookupNumber()
	{
		if(this.shouldHaveLookupNumber == null)
		{
			this.setShouldHaveLookupNumber(new SettingState());
		}
		
		return shouldHaveLookupNumber;
	}

	public void setShouldHaveLookupSms(SettingState shouldHaveLookupSms)
	{
		this.shouldHaveLookupSms = shouldHaveLookupSms;
	}

	public SettingState getShouldHaveLookupSms()
	{
		if(this.shouldHaveLookupSms == null)
		{
			this.setShouldHaveLookupSms(new SettingState());
		}
		
		return shouldHaveLookupSms;
	}

	public void setShouldHaveDirectoryAssistance(SettingState shouldHaveDirectoryAssistance)
	{
		this.shouldHaveDirectoryAssistance = shouldHaveDirectoryAssistance;
	}

	/**
	 * Last of the options-menu states. Defaults are created in the getters, not in a constructor,
	 * so an object built with no setters holds nulls until each getter is read.
	 */
	public SettingState getShouldHaveDirectoryAssistance()
	{
		if(this.shouldHaveDirectoryAssistance == null)
		{
			this.setShouldHaveDirectoryAssistance(new SettingState());
		}
		
		return shouldHaveDirectoryAssistance;
	}

	/* --------------------------
	 * Nag Screen settings
	 * -------------------------- */

	public void setShouldHaveNagScreen(SettingState shouldHaveNagScreen)
	{
		this.shouldHaveNagScreen = shouldHaveNagScreen;
	}

	/**
	 * The nag screen switch gets a default, but its description, button texts and actions do not,
	 * so a defaulted switch can come with null texts.
	 */
	public SettingState getShouldHaveNagScreen()
	{
		if(this.shouldHaveNagScreen == null)
		{
			this.setShouldHaveNagScreen(new SettingState());
		}
		
		return shouldHaveNagScreen;
	}

	public void setNagScreenDescription(String nagScreenDescription)
	{
		this.nagScreenDescription = nagScreenDescription;
	}

	public String getNagScreenDescription()
	{
		return nagScreenDescription;
	}

	/**
	 * Button one's text and action are set separately; nothing keeps them paired.
	 */
	public void setNagButtonOneText(String nagButtonOneText)
	{
		this.nagButtonOneText = nagButtonOneText;
	}

	public String getNagButtonOneText()
	{
		return nagButtonOneText;
	}

	public void setNagButtonOneAction(SettingAction nagButtonOneAction)
	{
		this.nagButtonOneAction = nagButtonOneAction;
	}

	public SettingAction getNagButtonOneAction()
	{
		return nagButtonOneAction;
	}

	/**
	 * Same rule as button one: no default, null until set.
	 */
	public void setNagButtonTwoText(String nagButtonTwoText)
	{
		this.nagButtonTwoText = nagButtonTwoText;
	}

	public String getNagButtonTwoText()
	{
		return nagButtonTwoText;
	}

	public void setNagButtonTwoAction(SettingAction nagButtonTwoAction)
	{
		this.nagButtonTwoAction = nagButtonTwoAction;
	}

	public SettingAction getNagButtonTwoAction()
	{
		return nagButtonTwoAction;
	}

	/* --------------------------
	 * Payment overlay 
	 * -------------------------- */
	
	private String
		paymentScreenDescription,
		paymentScreenButtonOneText,
		billScreenDescription,
		billScreenButtonOneText,
		menuFeedbackEmailAddress,
		helpScreenDescription,
		helpScreenButtonOneText,
		helpScreenButtonTwoText,
		helpScreenButtonThreeText;
	
	/**
	 * Five more action fields without lazy defaults; their getters below return null until set.
	 */
	private SettingAction
		paymentScreenButtonOneAction,
		billScreenButtonOneAction,
		helpScreenButtonOneAction,
		helpScreenButtonTwoAction,
		helpScreenButtonThreeAction;
	
	public void setPaymentScreenDescription(String paymentScreenDescription)
	{
		this.paymentScreenDescription = paymentScreenDescription;
	}

	public String getPaymentScreenDescription()
	{
		return this.paymentScreenDescription;
	}

	public void setPaymentScreenButtonOneText(String paymentScreenButtonOneText)
	{
		this.paymentScreenButtonOneText = paymentScreenButtonOneText;
	}

	public String getPaymentScreenButtonOneText()
	{
		return paymentScreenButtonOneText;
	}

	public void setPaymentScreenButtonOneAction(SettingAction paymentScreenButtonOneAction)
	{
		this.paymentScreenButtonOneAction = paymentScreenButtonOneAction;
	}

	public SettingAction getPaymentScreenButtonOneAction()
	{
		return paymentScreenButtonOneAction;
	}

	/**
	 * The bill screen description and button text are plain strings; the button's action is set
	 * through setBillScreenButtonOneAction further down.
	 */
	public void setBillScreenDescription(String billScreenDescription)
	{
		this.billScreenDescription = billScreenDescription;
	}

	public String getBillScreenDescription()
	{
		return billScreenDescription;
	}

	public void setBillScreenButtonOneText(String billScreenButtonOneText)
	{
		this.billScreenButtonOneText = billScreenButtonOneText;
	}

	public String getBillScreenButtonOneText()
	{
		return billScreenButtonOneText;
	}
	
	/**
	 * Four lookup and smart-block switches, each with the lazy default in its getter.
	 */
	private SettingState 
		shouldLookupInCallLog,
		shouldLookupInDeviceCallLog,
		shouldLookupInSmsLog,
		shouldSmartBlock;

	public void setShouldLookupInCallLog(SettingState shouldLookupInCallLog)
	{
		this.shouldLookupInCallLog = shouldLookupInCallLog;
	}

	/**
	 * Defaults on first read like the general switches. The device call log and SMS log states
	 * below are separate objects, so changing one does not affect the others.
	 */
	public SettingState getShouldLookupInCallLog()
	{
		if(this.shouldLookupInCallLog == null)
		{
			this.setShouldLookupInCallLog(new SettingState());
		}
		
		return shouldLookupInCallLog;
	}

	public void setShouldLookupInDeviceCallLog(SettingState shouldLookupInDeviceCallLog)
	{
		this.shouldLookupInDeviceCallLog = shouldLookupInDeviceCallLog;
	}

	public SettingState getShouldLookupInDeviceCallLog()
	{
		if(this.shouldLookupInDeviceCallLog == null)
		{
			this.setShouldLookupInDeviceCallLog(new SettingState());
		}
		
		return shouldLookupInDeviceCallLog;
	}

	public void setShouldLookupInSmsLog(SettingState shouldLookupInSmsLog)
	{
		this.shouldLookupInSmsLog = shouldLookupInSmsLog;
	}

	public SettingState getShouldLookupInSmsLog()
	{
		if(this.shouldLookupInSmsLog == null)
		{
			this.setShouldLookupInSmsLog(new SettingState());
		}
		
		return shouldLookupInSmsLog;
	}

	public void setShouldSmartBlock(SettingState shouldSmartBlock)
	{
		this.shouldSmartBlock = shouldSmartBlock;
	}

	/**
	 * The default comes from the SettingState no-argument constructor, so its starting value is
	 * whatever that constructor sets.
	 */
	public SettingState getShouldSmartBlock()
	{
		if(this.shouldSmartBlock == null)
		{
			this.setShouldSmartBlock(new SettingState());
		}
		
		return shouldSmartBlock;
	}
	
	/**
	 * Five blocking switches, each defaulted on first read by its getter.
	 */
	private SettingState 
		shouldDoNotDisturb,
		shouldBlockUnknown,
		shouldBlockPrivate,
		shouldGroupBlock,
		shouldBlockSMS;

	public void setShouldDoNotDisturb(SettingState shouldDoNotDisturb)
    {
	    this.shouldDoNotDisturb = shouldDoNotDisturb;
    }

	/**
	 * Reading this may write the field, so after a first read the object differs from what it was
	 * before.
	 */
	public SettingState getShouldDoNotDisturb()
    {
		if(this.shouldDoNotDisturb == null)
		{
			this.setShouldDoNotDisturb(new SettingState());
		}
		
	    return shouldDoNotDisturb;
    }

	public void setShouldBlockUnknown(SettingState shouldBlockUnknown)
    {
	    this.shouldBlockUnknown = shouldBlockUnknown;
    }

	public SettingState getShouldBlockUnknown()
    {
		if(this.shouldBlockUnknown == null)
		{
			this.setShouldBlockUnknown(new SettingState());
		}
		
	    return shouldBlockUnknown;
    }

	public void setShouldBlockPrivate(SettingState shouldBlockPrivate)
    {
	    this.shouldBlockPrivate = shouldBlockPrivate;
    }

	public SettingState getShouldBlockPrivate()
    {
		if(this.shouldBlockPrivate == null)
		{
			this.setShouldBlockPrivate(new SettingState());
		}
		
	    return shouldBlockPrivate;
    }

	public void setShouldGroupBlock(SettingState shouldGroupBlock)
    {
	    this.shouldGroupBlock = shouldGroupBlock;
    }

	public SettingState getShouldGroupBlock()
    {
		if(this.shouldGroupBlock == null)
		{
			this.setShouldGroupBlock(new SettingState());
		}
		
	    return shouldGroupBlock;
    }

	public void setShouldBlockSMS(SettingState shouldBlockSMS)
    {
	    this.shouldBlockSMS = shouldBlockSMS;
    }

	/**
	 * Last of this group; like the others, it can be reset to a default by setting null and
	 * reading again.
	 */
	public SettingState getShouldBlockSMS()
    {
		if(this.shouldBlockSMS == null)
		{
			this.setShouldBlockSMS(new SettingState());
		}
		
	    return shouldBlockSMS;
    }

	/**
	 * Caller ID switch, declared on its own but defaulted in its getter like the others.
	 */
	private SettingState
		shouldCallerId;

	public void setShouldCallerId(SettingState shouldCallerId)
    {
	    this.shouldCallerId = shouldCallerId;
    }

	public SettingState getShouldCallerId()
    {
		if(this.shouldCallerId == null)
		{
			this.setShouldCallerId(new SettingState());
		}
	    return shouldCallerId;
    }

	private SettingState
		shouldMenuFeedback;

	public void setShouldMenuFeedback(SettingState shouldMenuFeedback)
    {
	    this.shouldMenuFeedback = shouldMenuFeedback;
    }

	/**
	 * Feedback menu switch; its address string below has no default and can be null even when this
	 * state exists.
	 */
	public SettingState getShouldMenuFeedback()
    {
		if(this.shouldMenuFeedback == null)
		{
			this.setShouldMenuFeedback(new SettingState());
		}
	    return shouldMenuFeedback;
    }

	public void setMenuFeedbackEmailAddress(String menuFeedbackEmailAddress)
    {
	    this.menuFeedbackEmailAddress = menuFeedbackEmailAddress;
    }

	/**
	 * Returned as set; null until setMenuFeedbackEmailAddress runs.
	 */
	public String getMenuFeedbackEmailAddress()
    {
	    return menuFeedbackEmailAddress;
    }

	private SettingState
		shouldMenuHelp;

	public void setShouldMenuHelp(SettingState shouldMenuHelp)
    {
	    this.shouldMenuHelp = shouldMenuHelp;
    }

	/**
	 * Help menu switch with a lazy default; the help screen texts and actions that follow are all
	 * plain fields without defaults.
	 */
	public SettingState getShouldMenuHelp()
    {
		if(this.shouldMenuHelp == null)
		{
			this.setShouldMenuHelp(new SettingState());
		}
	    return shouldMenuHelp;
    }

	/**
	 * The help screen has a description plus three text and action pairs, each set on its own;
	 * nothing checks that a text has a matching action.
	 */
	public void setHelpScreenDescription(String helpScreenDescription)
    {
	    this.helpScreenDescription = helpScreenDescription;
    }

	public String getHelpScreenDescription()
    {
	    return helpScreenDescription;
    }

	public void setHelpScreenButtonOneText(String helpScreenButtonOneText)
    {
	    this.helpScreenButtonOneText = helpScreenButtonOneText;
    }

	public String getHelpScreenButtonOneText()
    {
	    return helpScreenButtonOneText;
    }

	public void setHelpScreenButtonOneAction(SettingAction helpScreenButtonOneAction)
    {
	    this.helpScreenButtonOneAction = helpScreenButtonOneAction;
    }

	public SettingAction getHelpScreenButtonOneAction()
    {
	    return helpScreenButtonOneAction;
    }

	public void setHelpScreenButtonTwoText(String helpScreenButtonTwoText)
    {
	    this.helpScreenButtonTwoText = helpScreenButtonTwoText;
    }

	public String getHelpScreenButtonTwoText()
    {
	    return helpScreenButtonTwoText;
    }

	public void setHelpScreenButtonTwoAction(SettingAction helpScreenButtonTwoAction)
    {
	    this.helpScreenButtonTwoAction = helpScreenButtonTwoAction;
    }

	public SettingAction getHelpScreenButtonTwoAction()
    {
	    return helpScreenButtonTwoAction;
    }

	public void setHelpScreenButtonThreeText(String helpScreenButtonThreeText)
    {
	    this.helpScreenButtonThreeText = helpScreenButtonThreeText;
    }

	public String getHelpScreenButtonThreeText()
    {
	    return helpScreenButtonThreeText;
    }
	
    public void setHelpScreenButtonThreeAction(SettingAction helpScreenButtonThreeAction)
    {
	    this.helpScreenButtonThreeAction = helpScreenButtonThreeAction;
    }
    
    /**
     * Returns null until set, so callers reading all three help actions must check each one.
     */
    public SettingAction getHelpScreenButtonThreeAction()
    {
	    return helpScreenButtonThreeAction;
    }

	/**
	 * Operator name, set apart from operatorId; nothing ties the two together.
	 */
	public void setOperatorName(String operatorName)
    {
	    this.operatorName = operatorName;
    }
	
	public String getOperatorName()
    {
	    return operatorName;
    }

	public void setBillScreenButtonOneAction(SettingAction billScreenButtonOneAction)
    {
	    this.billScreenButtonOneAction = billScreenButtonOneAction;
    }

	/**
	 * Bill screen action, declared with the payment actions above; null until set.
	 */
	public SettingAction getBillScreenButtonOneAction()
    {
	    return billScreenButtonOneAction;
    }

	/**
	 * Caller ID toast switch, declared last and read without a default.
	 */
	private SettingState
		shouldHaveCidToast;

	/**
	 * The parameter name differs from the field; the value is stored unchanged, null included.
	 */
	public void setShouldHaveCidToast(SettingState cidToast)
    {
	    this.shouldHaveCidToast = cidToast;
    }

	/**
	 * Returns the stored value as it is, so it is null until setShouldHaveCidToast runs; it is the
	 * only SettingState getter here without a lazy default.
	 */
	public SettingState getShouldHaveCidToast()
    {
	    return shouldHaveCidToast;
    }

	public void setCidToastText(String cidToastText)
    {
	    this.cidToastText = cidToastText;
    }

	/**
	 * Toast text, returned as set; it may be null whatever the toast state holds.
	 */
	public String getCidToastText()
    {
	    return cidToastText;
    }
}
