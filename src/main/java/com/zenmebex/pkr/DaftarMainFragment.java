/*
 * Shows a form for entering an IC number and, on a non-empty entry, opens DaftarDetailsActivity
 * with that number.
 */
package com.zenmebex.pkr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenmebex.pkr.util.TypefaceSpan;

public class DaftarMainFragment extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment take part in the activity's options menu.
		setHasOptionsMenu(true);
		SpannableString s = new SpannableString("Semakan Daftar");
		s.setSpan(new TypefaceSpan(getActivity(), "BebasNeue"), 0,
				s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSherlockActivity().getSupportActionBar().setTitle(s);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		View v;
		// Both layout variants must define the icField, my_toolbar and btnSemak ids read below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			v = inflater.inflate(R.layout.daftar_layout, container,
					false);
		} else {
			v = inflater.inflate(R.layout.daftar_layout_preics, container, false);
		}
		final EditText editText = (EditText) v.findViewById(R.id.icField);
		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard straight away so the user can start typing.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		LinearLayout my_toolbar = (LinearLayout) v.findViewById(R.id.my_toolbar);
		my_toolbar.setVisibility(View.VISIBLE);
		Button button = (Button) v.findViewById(R.id.btnSemak);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewParam){
				String icNumber = editText.getText().toString();
				// Matching "" is true only for an empty entry, so input of only spaces is still
				// sent on.
				if (icNumber.matches("")) {
					Toast.makeText(getActivity(), "Sila Masukkan NOMBOR KAD PENGENALAN", Toast.LENGTH_SHORT).show();	
				} else {
					Intent i=new Intent(getActivity(), DaftarDetailsActivity.class);
	            	// The "ic_number" key must match the one DaftarDetailsActivity reads to build
	            	// its URL.
	            	i.putExtra("ic_number", icNumber);
	            	startActivity(i);
				}
				
			}
	    });
		
		
		return v;
	}
}
