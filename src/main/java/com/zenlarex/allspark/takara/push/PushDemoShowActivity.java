/*
 * Shows the title, content and custom fields of a push message passed in the launching intent's
 * "message" extra; PushEventReceiver starts this screen when a notification is clicked.
 */
package com.zenlarex.allspark.takara.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.innotech.innotechpush.bean.InnotechMessage;
import com.zenlarex.kuailaikan.news.R;

public class PushDemoShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_intent);
        TextView textView = findViewById(com.norvarel.feed.news.R.id.tv_content);
        Intent intent = getIntent();
        // instanceof is false both for a missing extra and for one of another type, so either case
        // leaves the text view untouched.
        if(intent!=null && intent.getSerializableExtra("message") instanceof InnotechMessage){
            InnotechMessage message = (InnotechMessage)intent.getSerializableExtra("message");
            textView.setText("title:"+message.getTitle() + "\ncontent:"+message.getContent()+"\ncustom:"+message.getCustom());
        }

    }
}
