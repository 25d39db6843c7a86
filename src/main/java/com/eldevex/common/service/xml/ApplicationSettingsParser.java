/*
 * Reads a settings response from an XML pull parser into one ApplicationSettings object.
 * parseApplicationSettings walks three nested levels of start tags: SettingInfo elements,
 * ResponseSettingInfoBusinessObject elements inside them, and settingName/settingValue children
 * inside each of those. Each collected name/value pair goes to applySetting. applySetting matches
 * the name against a fixed list and stores the value in one of three forms: as plain text, as a
 * SettingState built by toSettingState, or as a SettingAction built by toSettingAction. Unknown
 * tags are logged and skipped, and unknown setting names are logged, so parsing continues past
 * both.
 */
package com.eldevex.common.service.xml;

import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;
import com.eldevex.common.model.SettingState;

import java.io.IOException;

import org.apache.log4j.Logger;

import org.obtebex.mobile.util.text.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;

public class ApplicationSettingsParser
{
    /**
     * Shared by all the static methods: warnings for unhandled tags and names, info lines for each
     * parsed action.
     */
    private static Logger log = Logger.getLogger(ApplicationSettingsParser.class);

    /**
     * Divides an intent value into the action name before it and an optional action value after
     * it, as read by toSettingAction.
     */
    private static final char ACTION_SEPARATOR = ';';

    /**
     * The parser must be positioned so that nextTag yields the children of the enclosing element.
     * Each loop level stops when nextTag returns anything other than START_TAG, which is normally
     * the end tag of the element being walked. Only fields whose names appear are set; with no
     * children, a fresh ApplicationSettings is returned unchanged.
     */
    public static ApplicationSettings parseApplicationSettings(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
    {
        ApplicationSettings applicationSettings = new ApplicationSettings();

        // Top level: consumes the children of the root element until its end tag.
        while (xpp.nextTag() == XmlPullParser.START_TAG)
        {
            if ("SettingInfo".equals(xpp.getName()))
            {
                // Second level: the business objects inside one SettingInfo element; several
                // SettingInfo elements are all processed in turn.
                while (xpp.nextTag() == XmlPullParser.START_TAG)
                {
                    if ("ResponseSettingInfoBusinessObject".equals(xpp.getName()))
                    {
                        // Reset for every business object, so an object that lacks one child
                        // passes null rather than a value left over from the previous object.
                        String settingName = null;
                        String settingValue = null;

                        while (xpp.nextTag() == XmlPullParser.START_TAG)
                        {
                            String settingTagName = xpp.getName();

                            if ("settingName".equals(settingTagName))
                            {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the following nextTag moves to the next sibling; if
                                // a child repeats, the last one wins.
                                settingName = xpp.nextText();
                            }
                            else if ("settingValue".equals(settingTagName))
                            {
                                settingValue = xpp.nextText();
                            }
                            else
                            {
                                log.warn("Unhandled tag: " + xpp.getName());
                                // Consumes the unknown element with all of its nested content, so
                                // the loop resumes at the next sibling instead of descending into
                                // it.
                                xpp.skipSubTree();
                            }
                        }

                        // Runs once per business object after all its children are read, so
                        // settingName and settingValue may appear in either order.
                        applySetting(applicationSettings, settingName, settingValue);
                    }
                    else
                    {
                        log.warn("Unhandled tag: " + xpp.getName());
                        xpp.skipSubTree();
                    }
                }
            }
            else
            {
                log.warn("Unhandled tag: " + xpp.getName());
                xpp.skipSubTree();
            }
        }

        return applicationSettings;
    }

    /**
     * Despite its name, settingTagName holds the text of a settingName element, not a tag name.
     * Branches are tested top to bottom, and the first match calls exactly one setter. Because
     * every business object is applied to the same object, a later object with the same name
     * overwrites an earlier one.
     */
    private static void applySetting(ApplicationSettings applicationSettings, String settingTagName, String settingValue)
    {
        // Identifiers, names and screen texts are stored as the raw string, without conversion.
        if (Text.equals(settingTagName, "ProductId"))
        {
            applicationSettings.setProductId(settingValue);
        }
        else if (Text.equals(settingTagName, "HsBlockNumber"))
        {
            // Each on/off style flag goes through toSettingState, so any value other than "Off" or
            // "Disabled" becomes the middle state.
            applicationSettings.setShouldBlockNumber(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "Opid"))
        {
            applicationSettings.setOperatorId(settingValue);
        }
        else if (Text.equals(settingTagName, "HsCreateComplaint"))
        {
            applicationSettings.setShouldCreateComplaint(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsTellFriend"))
        {
            applicationSettings.setShouldTellFriend(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsSettings"))
        {
            applicationSettings.setShouldHaveSettings(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsActivity"))
        {
            applicationSettings.setShouldHaveActivity(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsComplaints"))
        {
            applicationSettings.setShouldHaveComplaints(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsMyPrivacyList"))
        {
            applicationSettings.setShouldHaveMyPrivacyList(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsLookupNumber"))
        {
            applicationSettings.setShouldHaveLookupNumber(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsSMSLookup"))
        {
            applicationSettings.setShouldHaveLookupSms(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HsDirAssistance"))
        {
            applicationSettings.setShouldHaveDirectoryAssistance(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "NagScreenOn"))
        {
            applicationSettings.setShouldHaveNagScreen(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "NagScreenDescription"))
        {
            applicationSettings.setNagScreenDescription(settingValue);
        }
        else if (Text.equals(settingTagName, "NagScreenButton1Text"))
        {
            applicationSettings.setNagButtonOneText(settingValue);
        }
        else if (Text.equals(settingTagName, "NagScreenButton1Intent"))
        {
            // Each intent setting goes through toSettingAction, which splits the value into an
            // action name and an optional action value.
            applicationSettings.setNagButtonOneAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "NagScreenButton2Text"))
        {
            applicationSettings.setNagButtonTwoText(settingValue);
        }
        else if (Text.equals(settingTagName, "NagScreenButton2Intent"))
        {
            applicationSettings.setNagButtonTwoAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "NagScreenButton2Intent"))
        {
            applicationSettings.setNagButtonTwoAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "PmtScreenDescription"))
        {
            applicationSettings.setPaymentScreenDescription(settingValue);
        }
        else if (Text.equals(settingTagName, "PmtScreenButton1Text"))
        {
            applicationSettings.setPaymentScreenButtonOneText(settingValue);
        }
        else if (Text.equals(settingTagName, "PmtScreenButton1Intent"))
        {
            applicationSettings.setPaymentScreenButtonOneAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "BillScreenDescription"))
        {
            applicationSettings.setBillScreenDescription(settingValue);
        }
        else if (Text.equals(settingTagName, "BillScreenButton1Text"))
        {
            applicationSettings.setBillScreenButtonOneText(settingValue);
        }
        else if (Text.equals(settingTagName, "BillScreenButton1Intent"))
        {
            applicationSettings.setBillScreenButtonOneAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "LookUpNumCallLog"))
        {
            // The call-log, device call-log and SMS-log lookup flags convert the same way as the
            // other flags.
            applicationSettings.setShouldLookupInCallLog(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "LookUpNumDevCallLog"))
        {
            applicationSettings.setShouldLookupInDeviceCallLog(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "LookUpNumSMSLog"))
        {
            applicationSettings.setShouldLookupInSmsLog(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetSmartBlock"))
        {
            applicationSettings.setShouldSmartBlock(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetDoNotDisturb"))
        {
            applicationSettings.setShouldDoNotDisturb(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetBlockUnknown"))
        {
            applicationSettings.setShouldBlockUnknown(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetBlockPrivate"))
        {
            applicationSettings.setShouldBlockPrivate(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetGroupBlock"))
        {
            applicationSettings.setShouldGroupBlock(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetBlockSMS"))
        {
            applicationSettings.setShouldBlockSMS(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "SetCallId"))
        {
            applicationSettings.setShouldCallerId(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "MenuFeedBack"))
        {
            applicationSettings.setShouldMenuFeedback(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "MenuFeedBackEmailAddr"))
        {
            // Stored as given; no address format is checked here.
            applicationSettings.setMenuFeedbackEmailAddress(settingValue);
        }
        else if (Text.equals(settingTagName, "MenuHelp"))
        {
            applicationSettings.setShouldMenuHelp(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "HelpScreenDescription"))
        {
            applicationSettings.setHelpScreenDescription(settingValue);
        }
        else if (Text.equals(settingTagName, "HelpScreenButton1Text"))
        {
            applicationSettings.setHelpScreenButtonOneText(settingValue);
        }
        else if (Text.equals(settingTagName, "HelpScreenButton1Intent"))
        {
            applicationSettings.setHelpScreenButtonOneAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "HelpScreenButton2Text"))
        {
            applicationSettings.setHelpScreenButtonTwoText(settingValue);
        }
        else if (Text.equals(settingTagName, "HelpScreenButton2Intent"))
        {
            applicationSettings.setHelpScreenButtonTwoAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "HelpScreenButton3Text"))
        {
            applicationSettings.setHelpScreenButtonThreeText(settingValue);
        }
        else if (Text.equals(settingTagName, "HelpScreenButton3Intent"))
        {
            applicationSettings.setHelpScreenButtonThreeAction(toSettingAction(settingValue));
        }
        else if (Text.equals(settingTagName, "CIDToastEnabled"))
        {
            applicationSettings.setShouldHaveCidToast(toSettingState(settingValue));
        }
        else if (Text.equals(settingTagName, "CIDToastPanelText"))
        {
            applicationSettings.setCidToastText(settingValue);
        }
        else if (Text.equals(settingTagName, "OpName"))
        {
            applicationSettings.setOperatorName(settingValue);
        }
        else
        {
            // An unrecognised name is not an error; the settings object keeps whatever value it
            // already had.
            log.warn("Unrecognized Application Setting name: " + settingTagName);
        }
    }

    /**
     * Maps a flag string to a numeric setting. "Off" gives 1 and "Disabled" gives 3. Every other
     * string gives 2, for example "On", "Enabled" or an empty value. A new SettingState is
     * returned on each call.
     */
    private static SettingState toSettingState(String settingValue)
    {
        SettingState settingState = new SettingState();

        //by default
        settingState.setSetting(2);

        // The default is set before the checks, so any string that matches neither branch keeps 2.
        if (Text.equals(settingValue, "Off"))
        {
            settingState.setSetting(1);
        }
        else if (Text.equals(settingValue, "Disabled"))
        {
            settingState.setSetting(3);
        }

        return settingState;
    }

    /**
     * Builds a SettingAction from a value such as "open;42", which gives action name "open" and
     * action value "42". Only the first two parts are read, so anything after a second separator
     * is dropped.
     */
    private static SettingAction toSettingAction(String settingValue)
    {
        SettingAction settingAction = new SettingAction();

        String[] actionAndActionValue = Text.split(settingValue, ACTION_SEPARATOR);

        // The first element is read without a length check, so the split result must hold at least
        // one element.
        String actionName = actionAndActionValue[0];
        settingAction.setActionName(actionName);

        // Without a separator only the name is set, and actionValue keeps whatever SettingAction
        // starts with.
        if (actionAndActionValue.length > 1)
        {
            String actionValue = actionAndActionValue[1];
            settingAction.setActionValue(actionValue);
        }

        // Logged on every call, including when actionValue was never set.
        log.info("action name: " + settingAction.getActionName());
        log.info("action value:" + settingAction.getActionValue());

        return settingAction;
    }
}
