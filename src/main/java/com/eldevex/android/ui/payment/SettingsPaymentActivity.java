/*
 * Shows a payment screen whose description and single button come from stored application
 * settings, and runs the configured setting action when that button is pressed. initialize reads
 * the settings once, in onCreate, so later changes to them do not reach a screen that is already
 * open.
 */
package com.eldevex.android.ui.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.SettingActionUtil;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.SettingAction;

import org.obtebex.mobile.util.text.Text;

public class SettingsPaymentActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_payment_layout);
        this.initialize();       
	}

    private void initialize(){

        ApplicationSettings appSettings = ApplicationSettingStore.instance().load();

        TextView descriptionView = (TextView) this.getView(R.id.settings_payment_text);
        String descriptionText = appSettings.getPaymentScreenDescription();
        // Without a description the text view is removed rather than left empty.
        if(!Text.isNull(descriptionText)){
            descriptionView.setText(descriptionText);
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }

        Button buttonOne = (Button) this.getView(R.id.settings_payment_button1);

        String buttonOneText = appSettings.getPaymentScreenButtonOneText();
        // The button appears only when its text is configured; its action is read at the same time
        // and may be null, and it is passed on unchanged to triggerSettingAction.
        if(!Text.isNull(buttonOneText)){
            buttonOne.setText(buttonOneText);
            SettingAction paymentScreenButtonOneAction = appSettings.getPaymentScreenButtonOneAction();
            buttonOne.setOnClickListener(new ButtonClickListener(paymentScreenButtonOneAction));
        }
        else {
            buttonOne.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the action captured when the listener was built and hands it, with this activity as
     * context, to SettingActionUtil on each click.
     */
    private class ButtonClickListener implements View.OnClickListener {

        private SettingAction action;

        public ButtonClickListener(SettingAction action){
            this.setAction(action);
        }

        public void onClick(View view) {
            
            SettingActionUtil.triggerSettingAction(this.getAction(), SettingsPaymentActivity.this);
        }

        private void setAction(SettingAction action){
            this.action = action;
        }

        private SettingAction getAction(){
            return this.action;
        }
    }
}
