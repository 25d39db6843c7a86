/*
 * Shows a settings screen where each feature has a checkbox backed by a PreferenceService flag, an
 * info button, and in some cases a link to another screen, plus an enable/disable button.
 * initialize loads per-feature setting codes from ApplicationSettingStore, hides the sections
 * whose code is 0 or 1, sets each checkbox from its stored flag and attaches listeners. Each
 * listener writes its flag back and starts a settings save on a new thread. A broadcast receiver
 * for "settings_received" re-runs initialize when fresh settings arrive; it is registered in
 * onCreate and onRestart and unregistered in onStop. The seven int fields carry the setting codes
 * from loading to section hiding and into the listeners.
 */
package com.eldevex.android.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.eldevex.android.R;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.store.BlockedGroupsStore;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.android.service.web.setting.SettingsServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.ui.groupblock.GroupBlockListActivity;
import com.eldevex.android.ui.groupblock.GroupBlockingActivity;
import com.eldevex.android.ui.popups.DoNotDisturbSMSActivity;
import com.eldevex.android.ui.smartblock.SmartBlockListActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.ApplicationSettings;

import org.obtebex.android.AlertDialogs;
import org.obtebex.mobile.util.text.Text;

public class SettingsActivity extends AbstractActivity {

    /**
     * Setting codes copied from ApplicationSettings by loadAppSettings; each starts at 0 and keeps
     * its last value when a load is skipped. A code of 0 or 1 hides the feature's section, and a
     * code of 3 makes that feature's checkbox listener ignore changes.
     */
    private int smartBlockSetting;
    private int dndSetting;
    private int unknownSetting;
    private int restrictedSetting;
    private int blockSmsSetting;
    private int groupBlockSetting;
    private int callerIdSetting;

    /**
     * Flips the disabled state and writes both the current and the preferred flag with the same
     * value, so the two always agree after a click. The label names the action the next click
     * performs: while disabled it reads "Enable…", otherwise "Disable…".
     */
    private class EnableDisableClickListener implements View.OnClickListener {

        public void onClick(View view) {
            if (PreferenceService.isAppDisabled(getApplicationContext())) {
                PreferenceService.setAppDisabled(false, getApplicationContext());
                PreferenceService.setPreferredAppDisabled(false, getApplicationContext());

                ((Button) view).setText("Disable CallShield");

            } else {
                PreferenceService.setAppDisabled(true, getApplicationContext());
                PreferenceService.setPreferredAppDisabled(true, getApplicationContext());

                ((Button) view).setText("Enable CallShield");
            }
        }
    }

    /**
     * Rebuilds the whole screen from stored settings whenever the "settings_received" broadcast
     * arrives. Because it is registered without a handler, onReceive runs on the main thread, so
     * initialize may touch views here.
     */
    private class SettingsLoadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            initialize();
        }
    }

    /**
     * Saves a checkbox change to the PreferenceService flag picked by type, then sends the settings
     * to the server. type must equal one of the resource strings compared below; any other value
     * writes nothing.
     */
    private class SettingCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        private String type;
        /**
         * Captured when the listener is built, so a reload changes it only through the new
         * listener that initializeCheckBoxes attaches.
         */
        private int appSetting;

        public SettingCheckChangedListener(String type, int appSetting) {
            this.type = type;
            this.appSetting = appSetting;
        }

        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // With a code of 3 no flag is written and no save starts, although the checkbox itself
            // still shows the new state.
            if (this.appSetting != 3) {
                // type is compared with each resource string in turn, and only the first match
                // writes a flag. A type that matches none still falls through to the save below.
                if (type.equals(getResources().getString(R.string.smart_block))) {
                    PreferenceService.setSmartBlock(isChecked, getApplicationContext());

                    Button smartBlockButton = (Button) getView(R.id.hyperlink_smartblock);
                    Resources r = getResources();

                    // Checking smart block turns the link blue, shows the progress bar and asks
                    // for a resync. Unchecking only turns it black, so the link's colour tracks
                    // the box just as initializeHyperText sets it at start.
                    if (isChecked) {
                        int blue = r.getColor(R.color.hypertext_blue);
                        smartBlockButton.setTextColor(blue);

                        ProgressBarUtil.updateProgressBar("Syncing Smart Block...", SettingsActivity.this);
                        AccountServices.invokeSmartBlockResync(SettingsActivity.this);

                    } else {
                        int black = r.getColor(R.color.black);
                        smartBlockButton.setTextColor(black);
                    }
                } else if (type.equals(getResources().getString(R.string.block_unknown))) {
                    PreferenceService.setBlockUnknownCalls(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.blockRestricted))) {
                    PreferenceService.setBlockRestrictedCalls(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.dnd))) {
                    PreferenceService.setDoNotDisturb(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.group_blocking))) {
                    PreferenceService.setGroupBlocking(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.log_notifications))) {
                    PreferenceService.setLogNotifications(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.sms_blocking))) {
                    PreferenceService.setSmsBlocking(isChecked, getApplicationContext());
                } else if (type.equals(getResources().getString(R.string.caller_id))) {
                    PreferenceService.setCallerId(isChecked, getApplicationContext());
                }
                // The server keeps the settings too.
                new Thread(new Runnable() {
                    public void run() {
                        SettingsServices.invokeSaveSettings(SettingsActivity.this);
                    }
                }).start();
            }
        }
    }

    private class InfoButtonOnClickButton implements View.OnClickListener {

        private String type;

        public InfoButtonOnClickButton(String type) {
            this.type = type;
        }

        public void onClick(View arg0) {
            Activity activity = SettingsActivity.this;

            // Matches type against the same resource strings as SettingCheckChangedListener. Each
            // match opens a read-only dialog; a type matching none shows nothing.
            if (type.equals(getResources().getString(R.string.smart_block))) {
                AlertDialogs.inform("When selected, SmartBlock is enabled and all numbers on the"
                        + " SmartBlock list are blocked. The SmartBlock list is viewable by selecting"
                        + " the SmartBlock text", activity);
            } else if (type.equals(getResources().getString(R.string.block_unknown))) {
                AlertDialogs.inform("When selected, callers with unknown or anonymous caller ID"
                        + " will be automatically blocked by CallShield", activity);
            } else if (type.equals(getResources().getString(R.string.blockRestricted))) {
                AlertDialogs.inform("When selected, callers with restricted or private caller ID will"
                        + " be automatically blocked by CallShield", activity);
            } else if (type.equals(getResources().getString(R.string.dnd))) {
                AlertDialogs.inform("When selected, numbers selected for blocking will continue to"
                        + " be blocked. All other calls are sent directly to voice mail", activity);
            } else if (type.equals(getResources().getString(R.string.group_blocking))) {
                AlertDialogs.inform("When selected, calls are blocked from any group listed in"
                        + " Group Blocking. Click on the Group Blocking link to manage blocked groups", activity);
            } else if (type.equals(getResources().getString(R.string.log_notifications))) {
                AlertDialogs.inform("When selected, calls blocked by CallShield are listed on the call"
                        + " log as \"Blocked by CallShield\". When disabled, no listing appears in the"
                        + " call log when calls are blocked", activity);
            } else if (type.equals(getResources().getString(R.string.sms_blocking))) {
                AlertDialogs.inform("When selected, SMS/Text Messages are removed from all numbers blocked by"
                        + " CallShield. Standard carrier text messaging rates may apply.", activity);
            } else if (type.equals(getResources().getString(R.string.caller_id))) {
                AlertDialogs.inform("Caller ID provides the real time identity of the incoming caller if supported"
                        + " by your device and carrier network. When this option is selected, incoming caller names"
                        + " are presented on your screen while your phone is ringing. If you are not on a GSM network"
                        + " and enable \"wifi\" and \"voice\" service simultaneously; Caller ID may be presented.", activity);
            }
        }
    }

    private SettingsLoadedReceiver settingsLoadedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        //Register the receiver for getting the notification that
        //an updated copy of the settings was retrieved.
        SettingsLoadedReceiver settingsLoadedReceiver = new SettingsLoadedReceiver();
        // The same instance must be kept in the field, because unregisterReceiver in onStop
        // removes only the object that was registered.
        registerReceiver(settingsLoadedReceiver, new IntentFilter("settings_received"));
        setSettingsLoadedReceiver(settingsLoadedReceiver);

        // The first build of the screen happens here. Later builds come from the receiver.
        initialize();
    }

    /**
     * Order matters. The codes must be loaded before sections are hidden and before the checkbox
     * listeners capture them. initializeHyperText reads the smart block checkbox, so it must run
     * after initializeCheckBoxes.
     */
    private void initialize() {
        loadAppSettings();
        validateAppSettings();
        initializeCheckBoxes();
        initializeInfoButtons();
        initializeHyperText();
        initializeDisableButton();
    }

    /**
     * When Text.isNull reports no product id, the fields keep their earlier values. On the very
     * first load this leaves every code at 0, so validateAppSettings hides all seven sections.
     */
    private void loadAppSettings() {
        ApplicationSettingStore settingStore = ApplicationSettingStore.instance();
        final ApplicationSettings appSettings = settingStore.load();

        if (!Text.isNull(appSettings.getProductId())) {
            setSmartBlockSetting(appSettings.getShouldSmartBlock().getSetting());
            setDndSetting(appSettings.getShouldDoNotDisturb().getSetting());
            setUnknownSetting(appSettings.getShouldBlockUnknown().getSetting());
            setRestrictedSetting(appSettings.getShouldBlockPrivate().getSetting());
            setGroupBlockSetting(appSettings.getShouldGroupBlock().getSetting());
            setBlockSmsSetting(appSettings.getShouldBlockSMS().getSetting());
            setCallerIdSetting(appSettings.getShouldCallerId().getSetting());
        }
    }

    /**
     * Only ever hides views. Nothing here sets VISIBLE, so a section hidden by an earlier pass
     * stays hidden even if a reload brings a code of 2.
     */
    private void validateAppSettings() {
        hideViewIfOff(getSmartBlockSetting(), getView(R.id.smartblock_section));
        hideViewIfOff(getDndSetting(), getView(R.id.dnd_section));
        hideViewIfOff(getUnknownSetting(), getView(R.id.unknown_section));
        hideViewIfOff(getRestrictedSetting(), getView(R.id.restricted_section));
        hideViewIfOff(getGroupBlockSetting(), getView(R.id.group_blocking_section));
        hideViewIfOff(getBlockSmsSetting(), getView(R.id.sms_blocking_section));
        hideViewIfOff(getCallerIdSetting(), getView(R.id.caller_id_section));
    }

    private void hideViewIfOff(int setting, View view) {
        // Example: a code of 0 or 1 sets GONE; a code of 2 or 3 leaves the view as the layout
        // declares it.
        if (setting == 1 
                || setting == 0) {
            view.setVisibility(View.GONE);
        }
    }

    private void initializeDisableButton() {
        // The label is set from the stored disabled flag so it names the opposite action. Example:
        // when isAppDisabled is true it reads "Enable…".
        Button disableButton = (Button) getView(R.id.hyperlink_disable_eldevex);
        disableButton.setText(PreferenceService.isAppDisabled(getApplicationContext()) ?
                "Enable CallShield" : "Disable CallShield");
        disableButton.setOnClickListener(new EnableDisableClickListener());
    }

    private void initializeHyperText() {
        Button smartBlockHyperLink = (Button) this.getView(R.id.hyperlink_smartblock);

        Resources r = getResources();
        // Reads the checkbox rather than PreferenceService, which gives the same value only
        // because initializeCheckBoxes has just set the box from the stored flag.
        CheckBox checkBox = (CheckBox) getView(R.id.checkbox_smartblock);
        if (checkBox.isChecked()) {
            int blue = r.getColor(R.color.hypertext_blue);
            smartBlockHyperLink.setTextColor(blue);
        } else {
            int black = r.getColor(R.color.black);
            smartBlockHyperLink.setTextColor(black);
        }

        smartBlockHyperLink.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                CheckBox smartBlockCheckBox = (CheckBox) getView(R.id.checkbox_smartblock);
                // The state is read at click time, so the list opens only while smart block is
                // checked; a click on an unchecked box does nothing.
                if (smartBlockCheckBox.isChecked()) {
                    Intent intent = new Intent(SettingsActivity.this, SmartBlockListActivity.class);
                    SettingsActivity.this.startActivity(intent);
                }
            }
        });

        Button dndHyperLink = (Button) this.getView(R.id.hyperlink_dnd);

        dndHyperLink.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this, DoNotDisturbSMSActivity.class);
                SettingsActivity.this.startActivity(intent);
            }
        });

        Button groupBlockingHyperLink = (Button) this.getView(R.id.hyperlink_group_blocking);
        groupBlockingHyperLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // With no blocked groups stored, the link opens the screen for choosing groups;
                // otherwise it opens the list of blocked groups.
                if (BlockedGroupsStore.instance().isEmpty()) {
                    Intent intent = new Intent(SettingsActivity.this, GroupBlockingActivity.class);
                    SettingsActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, GroupBlockListActivity.class);
                    SettingsActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each info button gets a listener keyed by the same resource string that its checkbox
     * listener uses, so both resolve to the same feature.
     */
    private void initializeInfoButtons() {
        ApplicationSettingStore settingStore = ApplicationSettingStore.instance();
        settingStore.load();

        ImageButton smartBlockInfoButton = (ImageButton) getView(R.id.info_button_smartblock);
        smartBlockInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.smart_block)));

        ImageButton dndInfoButton = (ImageButton) getView(R.id.info_button_dnd);
        dndInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.dnd)));

        ImageButton unknownCallerInfoButton = (ImageButton) getView(R.id.info_button_unknown);
        unknownCallerInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.block_unknown)));

        ImageButton restrictedInfoButton = (ImageButton) getView(R.id.info_button_restricted);
        restrictedInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.blockRestricted)));

        ImageButton groupBlockingInfoButton = (ImageButton) getView(R.id.info_button_group_blocking);
        groupBlockingInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.group_blocking)));

        ImageButton smsBlockingInfoButton = (ImageButton) getView(R.id.info_button_sms_blocking);
        smsBlockingInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.sms_blocking)));

        ImageButton callerIdInfoButton = (ImageButton) getView(R.id.info_button_caller_id);
        callerIdInfoButton.setOnClickListener(
                new InfoButtonOnClickButton(getResources().getString(R.string.caller_id)));
    }

    /**
     * Each box is checked before its listener is attached. On the first build no listener exists
     * yet, so setting the initial state writes no flag and starts no save.
     */
    private void initializeCheckBoxes() {
        final ApplicationSettingStore settingStore = ApplicationSettingStore.instance();
        settingStore.load();

        CheckBox smartBlockCheckBox = (CheckBox) this.getView(R.id.checkbox_smartblock);
        smartBlockCheckBox.setChecked(PreferenceService.isSmartBlock(this.getApplicationContext()));
        // The listener gets the smart block code as it stands now. A later reload needs a fresh
        // listener to see a new code.
        smartBlockCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(getResources()
                .getString(R.string.smart_block), getSmartBlockSetting()));

        CheckBox dndCheckBox = (CheckBox) this.getView(R.id.checkbox_dnd);
        dndCheckBox.setChecked(PreferenceService.isDoNotDisturb(this.getApplicationContext()));
        dndCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(getResources()
                .getString(R.string.dnd), getDndSetting()));

        CheckBox unknownCheckBox = (CheckBox) this.getView(R.id.checkbox_unknown);
        unknownCheckBox.setChecked(
                PreferenceService.isBlockUnknownCalls(this.getApplicationContext()));
        unknownCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(getResources()
                .getString(R.string.block_unknown), getUnknownSetting()));

        CheckBox restrictedCheckBox = (CheckBox) this.getView(R.id.checkbox_restricted);
        restrictedCheckBox.setChecked(
                PreferenceService.isBlockRestrictedCalls(this.getApplicationContext()));
        restrictedCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(
                getResources().getString(R.string.blockRestricted), getRestrictedSetting()));

        CheckBox groupBlockingCheckBox = (CheckBox) this.getView(R.id.checkbox_group_blocking);
        groupBlockingCheckBox.setChecked(
                PreferenceService.isGroupBlocking(this.getApplicationContext()));
        groupBlockingCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(
                getResources().getString(R.string.group_blocking), getGroupBlockSetting()));

        CheckBox smsBlockingCheckBox = (CheckBox) this.getView(R.id.checkbox_sms_blocking);
        smsBlockingCheckBox.setChecked(PreferenceService.isSmsBlocking(this.getApplicationContext()));
        smsBlockingCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(
                getResources().getString(R.string.sms_blocking), getBlockSmsSetting()));

        CheckBox callerIdCheckBox = (CheckBox) this.getView(R.id.checkbox_caller_id);
        callerIdCheckBox.setChecked(PreferenceService.isCallerId(this.getApplicationContext()));
        callerIdCheckBox.setOnCheckedChangeListener(new SettingCheckChangedListener(
                getResources().getString(R.string.caller_id), getCallerIdSetting()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver(getSettingsLoadedReceiver(), new IntentFilter("settings_received"));
    }

    @Override
    protected void onStop() {

        /*
         * We unregister the receiver that receives notifications that the settings
         * have been refreshed.
         */
        try {
            // unregisterReceiver throws if the receiver is not registered. Catching and logging
            // here keeps onStop going, so super.onStop still runs.
            unregisterReceiver(getSettingsLoadedReceiver());
        } catch (Throwable t) {
            Log.e("SettingsActivity#onStop()", "Error unregistering receiver", t);
        }

        // Android requires super.onStop to be called, and it must come after the unregister
        // attempt so that attempt can never skip it.
        super.onStop();
    }

    /**
     * The code setters are called only from loadAppSettings. The getters feed validateAppSettings
     * and initializeCheckBoxes.
     */
    private void setSmartBlockSetting(int smartBlockSetting) {
        this.smartBlockSetting = smartBlockSetting;
    }

    private int getSmartBlockSetting() {
        return smartBlockSetting;
    }

    private void setDndSetting(int dndSetting) {
        this.dndSetting = dndSetting;
    }

    private int getDndSetting() {
        return dndSetting;
    }

    private void setUnknownSetting(int unknownSetting) {
        this.unknownSetting = unknownSetting;
    }

    private int getUnknownSetting() {
        return unknownSetting;
    }

    private void setRestrictedSetting(int restrictedSetting) {
        this.restrictedSetting = restrictedSetting;
    }

    private int getRestrictedSetting() {
        return restrictedSetting;
    }

    private void setGroupBlockSetting(int groupBlockSetting) {
        this.groupBlockSetting = groupBlockSetting;
    }

    private int getGroupBlockSetting() {
        return groupBlockSetting;
    }

    private void setBlockSmsSetting(int blockSmsSetting) {
        this.blockSmsSetting = blockSmsSetting;
    }

    private int getBlockSmsSetting() {
        return blockSmsSetting;
    }

    private void setCallerIdSetting(int callerIdSetting) {
        this.callerIdSetting = callerIdSetting;
    }

    private int getCallerIdSetting() {
        return callerIdSetting;
    }

    /**
     * Called only from onCreate. The stored instance is the one that onRestart registers again and
     * onStop unregisters.
     */
    private void setSettingsLoadedReceiver(SettingsLoadedReceiver settingsLoadedReceiver) {
        this.settingsLoadedReceiver = settingsLoadedReceiver;
    }

    private SettingsLoadedReceiver getSettingsLoadedReceiver() {
        return settingsLoadedReceiver;
    }
}
