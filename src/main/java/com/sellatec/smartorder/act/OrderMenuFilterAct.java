/*
 * Lets the user pick order remarks and returns them to the caller as one comma-separated string
 * under "FilterStr". Remark options are fetched from the server; the callback parses them and
 * posts a message to a main-thread Handler, which builds one checkbox per option. The previous
 * string passed in as "filters" pre-checks matching boxes and puts any unmatched last entry back
 * in the free-text box. Four radio groups record one choice each, and confirming joins radio
 * choices, checked boxes and free text in that order.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.view.FlowViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuFilterAct extends SmartOrderBaseAct implements RadioGroup.OnCheckedChangeListener, HttpCallBack{
	private TextView filter_ok;
	private EditText filter_desc;
	private RadioGroup taboos_group, flavor_group, spicy_group, practice_group;
	private String taboos_str, flavor_str, spicy_str, practice_str, filter_desc_str;
	private LayoutInflater inflater;
	private FlowViewGroup view_group;
	List<CheckBox> listCheckBox = new ArrayList<CheckBox>();
	private SmartOrderHandler mSmartOrderHandler;
	private String[] filters = null;
	private String[] oldfilters = null;
	/**
	 * Created on the main thread, so checkbox views are built in handleMessage rather than in the
	 * network callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj == Constantparams.method_recommend_remark && filters != null){
				createViewGroup(filters);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_menu_filter);
		inflater = LayoutInflater.from(this);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		// The options arrive later through httpCallBack; until then no checkboxes exist.
		mSmartOrderHandler.getRemark();
		
	}
	private void initView(){
		String titleString = getResources().getString(R.string.str_order_menu_filter_title);
		_setTitle(titleString);
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null && bundle.containsKey("filters")){
			String filterStr = bundle.getString("filters");
			// The old remark is split on "," to match the separator the OK button writes.
			if(!filterStr.equals("") && filterStr != null){
				oldfilters = filterStr.split(",");
			}
		}
		filter_ok = (TextView)findViewById(R.id.filter_ok);
		filter_desc = (EditText)findViewById(R.id.filter_desc);
		filter_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				StringBuffer require = new StringBuffer();
				// Radio groups with no choice contribute nothing; each part is followed by "," and
				// the last one is trimmed below.
				if(taboos_str != null)require.append(taboos_str).append(",");
				if(flavor_str != null)require.append(flavor_str).append(",");
				if(spicy_str != null)require.append(spicy_str).append(",");
				if(practice_str != null)require.append(practice_str).append(",");
				for(int i=0;i<listCheckBox.size();i++){
					if(listCheckBox.get(i).isChecked()){
						require.append(listCheckBox.get(i).getText().toString()).append(",");
					}
				}
				filter_desc_str = filter_desc.getText().toString();
				if(filter_desc_str != null && !filter_desc_str.equals("")){
					require.append(filter_desc_str).append(",");
				}
				// drop the trailing separator
				if(require.length() > 0){
					require.deleteCharAt(require.length() - 1);
					intent.putExtra("FilterStr", require.toString());
				}
				// When nothing was chosen, the intent has no "FilterStr", which the caller treats
				// as an empty remark.
				setResult(1, intent);
				finish();
			}
		});
		
		view_group = (FlowViewGroup)findViewById(R.id.view_group);

		taboos_group = (RadioGroup)findViewById(R.id.taboos_group);
		taboos_group.setOnCheckedChangeListener(this);
		
		flavor_group = (RadioGroup)findViewById(R.id.flavor_group);
		flavor_group.setOnCheckedChangeListener(this);
		
		spicy_group = (RadioGroup)findViewById(R.id.spicy_group);
		spicy_group.setOnCheckedChangeListener(this);
		
		practice_group = (RadioGroup)findViewById(R.id.practice_group);
		practice_group.setOnCheckedChangeListener(this);
		
	}
	/**
	 * Adds a checkbox for each option and checks it when the same text appears anywhere in the old
	 * remark list.
	 */
	public void createViewGroup(String[] filtersStr){
		boolean isHas = false; 
		for(int i=0; i<filtersStr.length; i++){
			View view = inflater.inflate(R.layout.group_checkbox_item, null);
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.checks_box);
			checkBox.setText(filtersStr[i]);
			if(oldfilters != null){
				
				for(int j=0;j<oldfilters.length;j++){
					if(oldfilters[j].equals(filtersStr[i]))checkBox.setChecked(true);
				}
				// Only the last old entry can be free text, since the OK button appends free text
				// last. isHas records whether that entry is really one of the options.
				if(oldfilters[oldfilters.length -1 ].equals(filtersStr[i]))
					isHas = true;
			}
			view_group.addView(view);
			listCheckBox.add(checkBox);
		}
		// For example, old "A,B,C" with options A and B checks A and B and puts "C" in the text
		// box.
		if(!isHas){
			if(oldfilters != null)
				filter_desc.setText(oldfilters[oldfilters.length -1 ]);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		// Reads the group's current checked button and stores its label in the field for that
		// group.
		RadioButton radioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
        switch (group.getId()) {
		case R.id.taboos_group:
			taboos_str = radioButton.getText().toString();
			break;
		case R.id.flavor_group:
			flavor_str = radioButton.getText().toString();
			break;
		case R.id.spicy_group:
			spicy_str = radioButton.getText().toString();
			break;
		case R.id.practice_group:
			practice_str = radioButton.getText().toString();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void httpCallBack(String requestName, String result) {
		Message msg = new Message();
		msg.obj = requestName;
		// Only the remark request is handled: its reply is parsed into the option array before the
		// message is posted.
		if(requestName == Constantparams.method_recommend_remark){
			filters = ConvertStringJson.getRemarkStrings(result);
			mHandler.sendMessage(msg);
		}
	}

}
