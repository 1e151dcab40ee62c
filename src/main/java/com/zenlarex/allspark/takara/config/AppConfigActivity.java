/*
 * Debug screen that looks up one feature-switch entry by a typed key and prints it as JSON.
 * onCreate inflates the layout and lets initViews bind the views and register the activity as the
 * query button's click listener. onClick forwards that button to queryConfig, which does the
 * lookup through the FeatureSwitchService held by ServiceLocator and writes the outcome into the
 * result text view.
 */
package com.zenlarex.allspark.takara.config;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.qbase.abswitch.FeatureSwitchService;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.zenlarex.kuailaikan.news.R;

public class AppConfigActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText keyInput;
    private Button queryButton;
    private TextView valueText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_config);
        initViews();
    }

    private void initViews(){
        keyInput = findViewById(R.id.edit_settings_key);
        queryButton = findViewById(R.id.btn_settings_query);
        valueText = findViewById(R.id.text_settings_value);
        queryButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the query button is registered with this listener here, so any other id falls
        // through without action.
        switch (v.getId()){
            case R.id.btn_settings_query:
                queryConfig();
                break;
        }
    }

    private void queryConfig(){
        String key = keyInput.getText().toString();
        // An empty key never reaches the service; a prompt replaces the result text instead.
        if(TextUtils.isEmpty(key)){
            valueText.setText("当前获取开关配置的KEY不可以为空，请重新输入！！");
        }else {
            FeatureSwitchService abConfig = ServiceLocator.get(FeatureSwitchService.class);
            FeaturesItemModel model = abConfig.getFeature(key);
            // A key the service does not know yields null, which gets its own message; a found
            // model is serialized by JSONUtils and shown as the returned string.
            if(model == null){
                valueText.setText("配置的KEY未获取到配置信息，请重新输入！！");
            }else{
                String result = JSONUtils.toJSON(model);
                valueText.setText(result);
            }

        }
    }
}
