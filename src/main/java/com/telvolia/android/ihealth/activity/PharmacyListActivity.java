/*
 * Shows and edits the medication rows of one record for a drug type, chosen by the intent extras,
 * and sends changes to a JSON service at ServerConfig.baseUrl. onCreate reads the extras and binds
 * the views, then picks view or edit mode from whether a record id was given; with an id it loads
 * the rows from the server. Rows are added or changed in a form panel and kept only in recordList
 * until the save button posts the whole list. A popup fed from the server offers past drug names
 * for the form. operationType, set just before submitRequest, chooses which call is sent and how
 * its reply is handled.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.MedicationAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.GetMedicationEntity;
import com.telvolia.android.ihealth.entity.GetMedicationRecordEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PharmacyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MedicationAdapter.DeleteListener {

    /**
     * Picks the request built by submitRequest: 10 adds a new record, 20 saves an existing one, 30
     * deletes the record, 40 deletes one past drug name, 50 deletes all past names. It is read
     * again in the success callback, so its value when the reply is handled decides whether the
     * screen closes.
     */
    private int operationType;
    private String drugsType;
    private ListView recordListView;
    private TextView sureText, cancelText ;
    private TextView dateView, timeView;
    private LoadingDialog loadingDialog;

    private View addButton;
    /**
     * Rebuilt by setupRecordList rather than kept, because loadRecords replaces the recordList
     * object with the server's list.
     */
    private MedicationAdapter recordAdapter;
    private LinearLayout backView;
    private LinearLayout editLayout, saveLayout;
    private RelativeLayout editDrugLayout, drugNameLayout;
    private CheckBox pullCheckBox;
    private EditText drugNameInput, drugNumberInput, frequencyInput;
    /**
     * Null until the first name lookup succeeds, and replaced by a new popup on each lookup; the
     * null checks guard the paths that can run before that.
     */
    private PopupWindow suggestionPopup;

    /**
     * Past drug names for the popup; after a successful lookup the last entry is the added clear
     * entry, which the adapter and onItemClick find at index size()-1.
     */
    private List<GetMedicationEntity.GetMedication.MedicationList> medicationList = new ArrayList<>();

    /**
     * Row index last tapped; the confirm button overwrites recordList at this index when editState
     * is 1.
     */
    private int selectedPosition;
    private ListView suggestionListView;
    /**
     * Set by the add button and by a row tap, and read only when the form is confirmed.
     */
    private int editState; //0新增  1编辑
    private String medicationId;
    private String recordId;
    /**
     * Rows shown on screen and the payload of a save; replaced by the server's list on load, so
     * the adapter must be rebuilt afterwards.
     */
    private List<GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord> recordList=new ArrayList<>();
    private boolean networkAvailable;
    /**
     * A new record starts in 1 and a loaded one in 0 until the edit button is pressed; row taps
     * open the form only in 1.
     */
    private int viewMode;//0:查看 1:编辑
    private String titleDate;
    private String titleTime;

    /**
     * Creates a fresh adapter over the current recordList, so it also picks up a list object
     * replaced by loadRecords; the slightly grey background marks edit mode.
     */
    private void setupRecordList(int viewMode) {
        recordAdapter = new MedicationAdapter(getApplicationContext(), recordList, viewMode);
        recordAdapter.setDeleteListener(this);
        if(viewMode==1){
            recordListView.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }else{
            recordListView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        recordListView.setAdapter(recordAdapter);
    }

    /**
     * Always answers RESULT_OK and puts the real outcome in the "result" extra: 2 for leaving by
     * back, 400 after a successful add, save or record delete, so the caller tells them apart by
     * the extra.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A missing record_id means a new record; titleDate and titleTime are only shown for an
     * existing one.
     */
    private void readIntentExtras() {
        drugsType = getIntent().getStringExtra("drugstype");
        recordId = getIntent().getStringExtra("record_id");
        titleDate=getIntent().getStringExtra("titleDate");
        titleTime=getIntent().getStringExtra("titleTime");
    }
    /**
     * Must run after bindViews since it sets the views. For an existing record it starts
     * loadRecords before setting viewMode to 0, and setupRecordList in the reply reads the field
     * when the reply is handled.
     */
    private void updateViewState() {
        if (TextUtils.isEmpty(recordId)) {
            viewMode=1;
            editLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            dateView.setText("新建用药记录");
            timeView.setVisibility(View.GONE);
        } else {
            loadRecords();
            editLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            dateView.setText(titleDate);
            timeView.setText("("+titleTime+")");
            viewMode=0;
        }
    }

    private void bindViews() {
        dateView = (TextView) findViewById(R.id.tv_activity_pharmacy_details_date);
        backView = (LinearLayout) findViewById(R.id.iv_activity_pharmacy_details_back);
        saveLayout = (LinearLayout) findViewById(R.id.ll_pharmacy_save);
        editLayout = (LinearLayout) findViewById(R.id.ll_pharmacy_edit);
        timeView = (TextView) findViewById(R.id.tv_activity_pharmacy_details_time);
        editDrugLayout = (RelativeLayout) findViewById(R.id.rl_edit_drug);
        drugNameLayout = (RelativeLayout) findViewById(R.id.rl_edit_drug_name);
        recordListView = (ListView) findViewById(R.id.lv_activity_pharmacy);
        recordListView.setDividerHeight(0);
        addButton = findViewById(R.id.pharmacy_record_add_button);
        drugNameInput = (EditText) findViewById(R.id.et_pharmacy_drug_name);
        drugNumberInput = (EditText) findViewById(R.id.et_pharmacy_drug_number);
        frequencyInput = (EditText) findViewById(R.id.et_pharmacy_drug_frequency);
        pullCheckBox = (CheckBox) findViewById(R.id.cb_pull);
        sureText = (TextView) findViewById(R.id.tv_sure);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * One onClick handles every button by view id; row taps get their own listener here because
     * the activity's onItemClick serves the name popup list.
     */
    private void setListeners() {
        pullCheckBox.setOnClickListener(this);
        editDrugLayout.setOnClickListener(this);
        drugNameInput.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        sureText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the mode check, so a tap in view mode also sets editState to 1 and
                // selectedPosition, though no form opens.
                selectedPosition = position;
                editState=1;
                // Prefills the form from the tapped row; confirming then replaces that row instead
                // of appending.
                if(viewMode==1){
                    addButton.setVisibility(View.GONE);
                    editDrugLayout.setVisibility(View.VISIBLE);
                    drugNameInput.setText(recordList.get(position).getDrugsName());
                    drugNumberInput.setText(recordList.get(position).getTakingQuantity());
                    frequencyInput.setText(recordList.get(position).getFrequency());
                }

            }
        });


        // Same result code 2 as the system back key when no form is open.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(2);
            }
        });

    }

    // 获取用药记录（点列表查询）
    private void loadRecords() {
        // The request carries recordId as its only parameter and asks the get_medication_record
        // service for its rows.
        showLoading();
        List<String> list = new ArrayList<>();
        list.add(recordId);
        String request =JsonUtils.buildRequest(list,"13","model.capdpm.service.medication_records.get_medication_record");

        ApiRequest.postJson(ServerConfig.baseUrl, request, new ContextResponseCallback(this) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                loadingDialog.dismiss();
                String json = responseInfo.result;
                try {
                    GetMedicationRecordEntity.GetMedicationRecordResult recordResult = GsonUtils.fromJson(json, GetMedicationRecordEntity.class).getResult();
                    // On a result code other than "true" nothing is shown and the list stays as it
                    // was; parse errors are printed and dropped.
                    if(recordResult.getResultCode().equals("true")){
                        recordList.clear();
                        // The list object is replaced, not filled, so the adapter must be rebuilt,
                        // which setupRecordList does next with the current viewMode.
                        recordList=recordResult.getRecordDetail();
                        setupRecordList(viewMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取历史药品名称，并在末尾追加“清空”项
    private void loadMedicationNames() {
        // Started when the pull checkbox is checked; the checkbox is unchecked again on failure or
        // a false result, so its state follows whether the popup is showing.
        showLoading();
        List<String> list = new ArrayList<>();
        list.add(drugsType);
        String request =JsonUtils.buildRequest(list,"13","model.capdpm.service.medication_records.get_medication");

        ApiRequest.postJson(ServerConfig.baseUrl, request, new ContextResponseCallback(this) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                loadingDialog.dismiss();
                pullCheckBox.setChecked(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                loadingDialog.dismiss();
                String json = responseInfo.result;
                try {
                    GetMedicationEntity.GetMedication medicationResult=GsonUtils.fromJson(json, GetMedicationEntity.class).getResult();
                    if(medicationResult.getResultCode().equals("true")){
                        medicationList.clear();
                        // Replaced with the server list, then the clear entry is appended last;
                        // for example two names from the server give three rows, and index 2 is
                        // the clear entry.
                        medicationList=medicationResult.getRecordDetail();
                        GetMedicationEntity.GetMedication.MedicationList clearEntry=new GetMedicationEntity.GetMedication.MedicationList();
                        clearEntry.setDrugs_name("清空");
                        medicationList.add(clearEntry);
                        showSuggestions();

                    }else {
                        // On a false result the message is read from result.message in the raw
                        // JSON rather than from the parsed entity.
                        JSONObject jo = new JSONObject(json);
                        JSONObject joResult = jo.getJSONObject("result");
                        ToastUtil.showShortToast(PharmacyListActivity.this, joResult.getString("message"));
                        pullCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the body from operationType set by the caller. 10 and 20 send the full recordList
     * with drugsType, 10 keyed by drugsType and 20 by recordId. 30 deletes the record by recordId,
     * 40 one past name by medicationId, 50 all past names of the drug type.
     */
    private void submitRequest() {
        showLoading();
        List<String> list = new ArrayList<>();
        String request ="";
        switch (operationType) {
            case 10:
                list.add(drugsType);
                request =JsonUtils.buildRequestWithRecords(list,recordList,"13","model.capdpm.service.medication_records.add_medication_record",drugsType);
                Log.i("PharmacyList",request);
                break;
            case 20:
                list.add(recordId);
                request =JsonUtils.buildRequestWithRecords(list,recordList,"13","model.capdpm.service.medication_records.save_medication_record",drugsType);
                break;
            case 30:
                list.add(recordId);
                list.add(drugsType);
                request =JsonUtils.buildRequest(list,"13","model.capdpm.service.medication_records.delete_medication_record");
                break;
            case 40:
                list.add(medicationId);
                list.add(drugsType);
                request =JsonUtils.buildRequest(list,"13","model.capdpm.service.medication_records.delete_medication");
                break;
            case 50:
                list.add(drugsType);
                request =JsonUtils.buildRequest(list,"13","model.capdpm.service.medication_records.delete_medication_all");
                break;
        }
        ApiRequest.postJson(ServerConfig.baseUrl, request, new ContextResponseCallback(this) {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                loadingDialog.dismiss();
                String json = responseInfo.result;
                try {
                    // The reply is parsed as plain JSON here rather than through an entity, so any
                    // operation's result object can be read the same way.
                    JSONObject jo = new JSONObject(json);
                    JSONObject joResult = jo.getJSONObject("result");
                    if (TextUtils.equals("true", joResult.getString("resultCode"))) {
                        // Only 10, 20 and 30 close the screen, with the success text and result
                        // 400; 40 and 50 only change the popup list, which the callers already
                        // changed locally.
                        if (operationType ==10|| operationType ==20|| operationType ==30) {
                            ToastUtil.showShortToast(getApplicationContext(), joResult.getString("success"));
                            finishWithResult(400);
                        }
                    } else {
                        // A false result shows the server's message and leaves the screen and its
                        // rows as they are.
                        ToastUtil.showShortToast(PharmacyListActivity.this, joResult.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a new list and popup on each call, as wide as the drug name row and dropped just
     * below it, offset 2 px right and 4 px up.
     */
    private void showSuggestions(){
        createSuggestionList();
        suggestionPopup = new PopupWindow(suggestionListView, drugNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        suggestionPopup.setOutsideTouchable(false);
        suggestionPopup.setBackgroundDrawable(new BitmapDrawable());
        suggestionPopup.showAsDropDown(drugNameLayout, 2, -4);
    }

    /**
     * The activity itself is the item listener, so its onItemClick below serves this list and not
     * the record list.
     */
    private void createSuggestionList() {
        suggestionListView = new ListView(this);
        suggestionListView.setDivider(null);
        suggestionListView.setDividerHeight(0);
        suggestionListView.setBackgroundColor(Color.parseColor("#ffffff"));
        suggestionListView.setVerticalScrollBarEnabled(false);
        suggestionListView.setOnItemClickListener(this);
        suggestionListView.setAdapter(new DrugNameAdapter());
    }

    /**
     * A new dialog is created on each request, and the field keeps the latest one for the callbacks
     * to dismiss.
     */
    private void showLoading() {
        // Replacing the field before show means a later request's callbacks dismiss this dialog
        // and not an earlier one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.loading);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Asks the input method to hide for each of the three inputs in turn, since focus may be in
     * any of them.
     */
    private void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(drugNameInput.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(drugNumberInput.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(frequencyInput.getWindowToken(), 0);
    }

    @Override
    public void onDeleteClick(int position) {
        // Removing the last row of a saved record deletes the whole record on the server (operation
        // 30). On success that closes the screen, so an empty record is never saved; a new record
        // has nothing on the server yet.
        recordList.remove(position);
        // The shortened list goes to the adapter at once, before any server call.
        recordAdapter.updateData(recordList,viewMode);
        if(recordList.size()==0&&!TextUtils.isEmpty(recordId)){
            operationType=30;
            submitRequest();
        }
    }


    /**
     * Back first closes the form and any open popup, returning to the list with the add button;
     * only when the form is hidden does it leave with result 2. Back does not clear the fields, so
     * typed text stays for the next time the form opens.
     */
    @Override
    public void onBackPressed() {
        if (editDrugLayout.isShown()) {
            if (suggestionPopup != null && suggestionPopup.isShowing()) {
                suggestionPopup.dismiss();
                pullCheckBox.setChecked(false);
            }
            editDrugLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }else{
            finishWithResult(2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches a loaded record to edit mode: the adapter gets mode 1 and the save button
            // and add button replace the edit button.
            case R.id.ll_pharmacy_edit:
                viewMode=1;
                if(recordList.size()==0){
                    return;
                }
                recordAdapter.updateData(recordList, viewMode);
                recordListView.setBackgroundColor(Color.parseColor("#fcfcfc"));
                editLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_pharmacy_save:
                // The record id decides between add (10) and save (20); an empty list is not sent,
                // since removing all rows of a saved record is handled by onDeleteClick.
                if (TextUtils.isEmpty(recordId)) {
                    operationType = 10;
                } else {
                    operationType = 20;
                }
                if(recordList.size()==0){
                    return;
                }
                submitRequest();
                break;
            case R.id.et_pharmacy_drug_name:
                pullCheckBox.setChecked(false);
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                    pullCheckBox.setChecked(false);
                }
                break;
            // The checkbox works as a toggle: checking fetches names and shows the popup,
            // unchecking closes it.
            case R.id.cb_pull:
                if (pullCheckBox.isChecked()) {
                    loadMedicationNames();
                } else {
                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                        pullCheckBox.setChecked(false);
                    }
                }
                break;
            case R.id.tv_cancel:
                hideKeyboard();
                addButton.setVisibility(View.VISIBLE);
                editDrugLayout.setVisibility(View.GONE);
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                    pullCheckBox.setChecked(false);
                }
                // Cancel empties the fields, unlike back, so the next form starts blank.
                drugNameInput.setText("");
                drugNumberInput.setText("");
                frequencyInput.setText("");
                break;
            case R.id.tv_sure:
                hideKeyboard();
                String drugName=drugNameInput.getText().toString().trim();
                String drugNumber=drugNumberInput.getText().toString().trim();
                String frequency =frequencyInput.getText().toString().trim();

                // Dose and frequency are checked as typed (a dose may hold a decimal point): a zero in
                // any form ("0", "0.0", ".") is refused, and a dose such as 0.5 is kept.
                if (TextUtils.isEmpty(drugName)){
                    ToastUtil.showShortToast(getApplicationContext(),"请输入药品名称");
                    return;
                }else if(TextUtils.isEmpty(drugNumber)||drugNumber.length()>5||drugNumber.matches("[0.]+")){
                    drugNumberInput.setText("");
                    ToastUtil.showShortToast(getApplicationContext(),"请输入服用剂量");
                    return;
                }else if(TextUtils.isEmpty(frequency)||frequency.length()>5||frequency.matches("[0.]+")){
                    frequencyInput.setText("");
                    ToastUtil.showShortToast(getApplicationContext(),"请输入用药次数");
                    return;
                }
                GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord medicationRecord=new GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord();
                medicationRecord.setDrugsName(drugName);
                medicationRecord.setTakingQuantity(drugNumber);
                medicationRecord.setFrequency(frequency);
                Log.i("PharmacyList","用药次数"+frequency);
                // editState 0 appends the new row and 1 replaces the row at selectedPosition; the
                // adapter is then rebuilt over the list and the form is emptied and hidden.
                if(editState==0){
                    recordList.add(medicationRecord);
                }else if(editState==1){
                    recordList.set(selectedPosition,medicationRecord);
                }
                setupRecordList(viewMode);
                editDrugLayout.setVisibility(View.GONE);
                drugNameInput.setText("");
                drugNumberInput.setText("");
                frequencyInput.setText("");
                addButton.setVisibility(View.VISIBLE);
                break;
            case R.id.pharmacy_record_add_button:
                // Opens the form for a new row; editState 0 makes confirm append.
                editDrugLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                editState=0;
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras come before updateViewState because they choose the mode, and the
        // views are bound before it because it sets them. updateViewState may start the record
        // load and show the loading dialog, and the network check after it closes that dialog when
        // offline.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_list);

        readIntentExtras();
        bindViews();
        updateViewState();
        setListeners();
        networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Serves the name popup. Past the clear entry, any row copies its name into the name input;
     * either way the popup closes and the pull box is unchecked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一项为“清空”，点击时删除全部历史药品名称
        if(position==medicationList.size()-1){
            operationType=50;
            submitRequest();
            // The local list is emptied right after the request is sent, without waiting for its
            // reply.
            medicationList.clear();
        }else{
            String drugsName=medicationList.get(position).getDrugs_name();
            drugNameInput.setText(drugsName);
        }
        suggestionPopup.dismiss();
        pullCheckBox.setChecked(false);
    }

    /**
     * Caches a popup row's views in the row's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
        public TextView title;
        public ImageView deleteButton;
    }

    /**
     * Reads the activity's medicationList directly, so its changes show after notifyDataSetChanged
     * or a new adapter.
     */
    class DrugNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return medicationList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PharmacyListActivity.this, R.layout.item_dialog_drug_history_name, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_item_dialog_drug);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_drug_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(medicationList.get(position).getDrugs_name());
            holder.title.setGravity(Gravity.CENTER);

            // The last row is styled as the clear entry, with smaller grey text and no delete
            // icon, so it cannot be deleted as a single name.
            if(position==medicationList.size()-1){
                holder.deleteButton.setVisibility(View.GONE);
                holder.title.setTextSize(12);
                holder.title.setTextColor(Color.parseColor("#b8b8b8"));
            }else{
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.title.setTextSize(14);
                holder.title.setTextColor(Color.parseColor("#515151"));
            }

            // A listener is set on every bind with the current position, so a recycled row deletes
            // the entry it now shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is taken before removal; the entry is then removed locally at once,
                    // without waiting for the reply.
                    medicationId=medicationList.get(position).getRecordId();
                    operationType=40;
                    submitRequest();
                    medicationList.remove(position);
                    // When only the clear entry is left, the list is emptied and the popup closed,
                    // since nothing remains to clear. For example, with two names and the clear
                    // entry, deleting one leaves two rows; deleting the other leaves one and
                    // triggers this.
                    if(medicationList.size()==1){
                        medicationList.clear();
                        pullCheckBox.setChecked(false);
                        if(suggestionPopup !=null&&suggestionPopup.isShowing()){
                            suggestionPopup.dismiss();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


}
