/*
 * Stand-in for the feedback SDK's screen: a bare field to write in. No feedback
 * service is reached here.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		EditText text = new EditText(this);
		text.setHint("请写下您的意见");
		setContentView(text);
	}
}
