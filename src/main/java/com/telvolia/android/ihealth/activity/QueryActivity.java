/*
 * Lets a user compose a consultation question with a subject, text and up to four photos, and
 * posts it to the server. onCreate builds the views, wires the photo grid and, if a daily Record
 * came with the launch intent, shows its values and preloads its photos. photos backs the grid,
 * and while fewer than four pictures are held its last entry is an empty Photo used as the "add"
 * cell. photoPaths and photoIndexes are kept in step with it by onActivityResult, which handles
 * camera, gallery, picker and delete results. The submit button encodes the photos, appends the
 * record text when present and sends everything through submitConsult.
 */
package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.adapter.PhotoGridAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.ActionSheetDialog;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.ImageUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.entity.AddQueryResult;
import com.telvolia.android.ihealth.entity.GetAddQueryList;
import com.telvolia.android.ihealth.entity.Photo;
import com.telvolia.android.ihealth.entity.Record;
import com.telvolia.android.ihealth.fragment.Fragment_Consult;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryActivity extends Activity implements TitleView.TitleClickListener{
    /**
     * Grid of photo cells, the last of which is the add cell while fewer than four photos are
     * held.
     */
    private GridView photoGrid;
    private List<Photo> photos;
    private PhotoGridAdapter photoAdapter;
    /**
     * Grid position of the last tapped cell, read again in onActivityResult to know which cell a
     * result belongs to.
     */
    private int selectedIndex;
    /**
     * One entry per real photo; its size is the count of real photos, which decides how many grid
     * entries get encoded on submit and how many more the gallery may pick.
     */
    private List<String> photoIndexes = new ArrayList<String>();
    private String currentPhotoPath;
    /**
     * Base64 strings of the photos for the current submit, rebuilt on each press of the submit
     * button.
     */
    private List<String> encodedPhotos = new ArrayList<String>();
    private LoadingDialog loadingDialog;
    private ArrayList<String> selectedPaths;
    /**
     * MediaStore row created before the camera starts; the camera writes into it and case 1 of
     * onActivityResult reads its file path back.
     */
    private Uri cameraUri;
    private Intent resultIntent;
    private EditText themeInput, contentInput;
    private Intent launchIntent;
    private TextView edemaText,weightText,foodText,highText,lowText,peritonealText,waterText,urineText;
    private LinearLayout recordLayout;
    private int counter = 0;
    // 1 when a daily record was passed in and is appended to the question
    public int hasRecord=0;
    public static final String accountDir = Environment.getExternalStorageDirectory().getPath() + "/account/";
    private StringBuffer summary;

    /**
     * Looks up every view and seeds the grid with one empty Photo, so a new screen shows only the
     * add cell; the adapter holds the same photos list, so later edits to it show after
     * notifyDataSetChanged.
     */
    private void initViews() {
        TitleView titleView=(TitleView) findViewById(R.id.title_view);
        titleView.setTitleName(R.string.fragment_consult_quiz);
        titleView.setTitleLeftImage(R.drawable.titleview_left);
        titleView.setTitleClickListener(this);
        themeInput = (EditText) findViewById(R.id.et_theme);
        recordLayout = (LinearLayout) findViewById(R.id.tv_linearLayout);

        waterText = (TextView) findViewById(R.id.tv_water);
        edemaText = (TextView) findViewById(R.id.tv_edema);
        weightText = (TextView) findViewById(R.id.tv_weight);
        foodText= (TextView) findViewById(R.id.tv_food);
        highText = (TextView) findViewById(R.id.tv_high);
        lowText = (TextView) findViewById(R.id.tv_low);
        peritonealText = (TextView) findViewById(R.id.tv_peritoneal);
        urineText = (TextView) findViewById(R.id.tv_upd);


        contentInput = (EditText) findViewById(R.id.et_content);
        photoGrid = (GridView) findViewById(R.id.gv_consult);
        photos = new ArrayList<Photo>();
        photos.add(new Photo());
        photoAdapter = new PhotoGridAdapter(QueryActivity.this, photos);
        photoGrid.setAdapter(photoAdapter);

    }

    /**
     * Builds the request from four parameters in fixed order (the literal "3", subject, text,
     * pictures JSON) and posts it; the loading dialog shown by onClick is dismissed on every
     * outcome, and the screen finishes only on a success answer.
     */
    private void submitConsult(String picturesJson,String theme,String content) {
        try {
            List<String> parameters = new ArrayList<String>();
            parameters.add("3");
            parameters.add(theme);
            parameters.add(content);
            parameters.add(picturesJson);
            // the pictures parameter is a JSON object and must not stay quoted as a string
            String requestData = JsonUtils.buildRequest(parameters, "1",
                    "model.capdpm.service.online_consultant.add_my_consultant")
                    .replace("\"{\"", "{\"").replace("\"}\"", "\"}");
            // The "{}" case needs its own replace because the quoted form "{}" contains neither
            // the three-character pattern quote-brace-quote nor quote-brace-quote with a closing
            // brace, so the replaces above leave it quoted.
            if (TextUtils.equals("{}", picturesJson)) {
                requestData = requestData.replace("\"{}\"", "{}");
            }

            ApiRequest.postJson(ServerConfig.baseUrl, requestData, new ContextResponseCallback(this) {
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);

                    Log.i("tianfu", "onFailure==" + error.toString());
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    Log.i("tianfu", "responseInfo.result==" + responseInfo.result);
                    // The screen closes when a result is present and its code is anything but
                    // "false"; otherwise the server's message is shown as a toast, and with no
                    // result at all only the dialog is closed.
                    AddQueryResult addQueryResult = GsonUtils.fromJson(responseInfo.result, GetAddQueryList.class).getResult();
                    if (addQueryResult != null && !"false".equals(addQueryResult.getResultCode())) {
                        QueryActivity.this.finish();
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.dismiss();
                        if (addQueryResult != null) {
                            Toast.makeText(QueryActivity.this, addQueryResult.getSuccess(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
    /**
     * Runs only when the launch intent carries a "Record" extra: it fills the record views with
     * units appended and sets hasRecord so onClick adds the values to the question. Photo names
     * passed under "ArrayList" are loaded only in that case. Example: two names give photos [add]
     * → [] → [p0, p1], then refreshPhotoGrid appends the add cell for three entries, and
     * photoIndexes becomes ["0", "1"].
     */
    private void loadRecord(){
        launchIntent = getIntent();
        if(launchIntent.getSerializableExtra("Record")!= null) {
            recordLayout.setVisibility(View.VISIBLE);
            Record dailyRecord = (Record) launchIntent.getSerializableExtra("Record");
            waterText.setText(dailyRecord.getWater() + "L");
            urineText.setText(dailyRecord.getUPD() + "L");
            highText.setText(dailyRecord.getHigh() + "mmHg");
            lowText.setText(dailyRecord.getLow() + "mmHg");
            peritonealText.setText(dailyRecord.getPeritoneal() + "L");
            foodText.setText(dailyRecord.getFood());
            edemaText.setText(dailyRecord.getEdema());
            weightText.setText(dailyRecord.getWeight() + "Kg");
            hasRecord=1;
            if(launchIntent.getStringArrayListExtra("ArrayList")!= null) {
                ArrayList<String> fileNames;
                fileNames = launchIntent.getStringArrayListExtra("ArrayList");
                // Drops the add cell before appending photos, so it can be re-added at the end by
                // refreshPhotoGrid.
                photos.remove(photos.size() - 1);
                for (int i = 0; i < fileNames.size(); i++) {
                    photoIndexes.add(String.valueOf(i));
                    photoPaths.add(fileNames.get(i));
                    Photo photo = new Photo();
                    photo.setPhoto(fileNames.get(i));
                    photos.add(photo);
                }
                refreshPhotoGrid();
            }
        }
    }



    /**
     * Chooses what a tapped cell does: the last cell opens the photo source sheet, any earlier
     * cell opens DeleteBitmapActivity with request code 3 and the cell's path and position.
     */
    private void bindItemClick() {
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                selectedIndex = position;
                // Because no size can be both below 2 and at least 4, the sheet branch is taken
                // exactly when position is the last index.
                if (photos.size() < 2&& photos.size()>=4 || position > photos.size() - 2) {
                    // With four real photos there is no add cell, so a tap on the fourth cell is a
                    // photo and goes to the delete screen like the others.
                    if (photos.size()==4&&position==3){
                        Intent intent = new Intent(QueryActivity.this, DeleteBitmapActivity.class);
                        if (photoPaths.size()!=3) {
                            intent.putExtra("image",photoPaths.get(selectedIndex).toString());
                            intent.putExtra("id",position);
                            startActivityForResult(intent,3);
                            return;
                        }
                    }
                    ActionSheetDialog dialog = new ActionSheetDialog(QueryActivity.this)
                            .builder().setTitle("选择").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The sheet items read "Choose", "Take photo" and "Choose from
                                    // album"; the camera path first inserts an empty image row so
                                    // the photo gets a MediaStore entry whose path can be queried
                                    // when the camera returns.
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis()+".jpg");
                                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/png");
                                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    intent.putExtra("orientation", 0);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    startActivityForResult(intent, 1);
                                }
                            }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int i) {
                                    // Our own picker is capped at the free slots, e.g. one photo
                                    // held gives a maximum of 3; with four held the system picker
                                    // is used instead and its result (code 50) replaces the tapped
                                    // cell.
                                    if (photoIndexes.size()<4) {
                                        Intent intent = new Intent(QueryActivity.this, SelectPictureActivity.class);
                                        intent.putExtra("intent_max_num", 4-photoIndexes.size());
                                        startActivityForResult(intent, 0);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, 50);
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    Intent intent = new Intent(QueryActivity.this, DeleteBitmapActivity.class);
                    intent.putExtra("image",photoPaths.get(selectedIndex).toString());
                    intent.putExtra("id",position);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }
    /**
     * Appends the add cell unless the list already holds four entries, then redraws the grid.
     * Example: [p0, p1] becomes [p0, p1, add], while [p0, p1, p2, p3] is left as is.
     */
    private void



    refreshPhotoGrid() {
        // append the empty "add photo" slot while fewer than four photos are shown
        if (photos.size() != 4) {
            photos.add(new Photo());
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a fresh dialog on each call and stores it in loadingDialog, which the submit
     * callbacks and onBackPressed later dismiss.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.loading);
        loadingDialog.setDismissable(true);
        loadingDialog.show();
    }

    @Override
    public void onTitleClick(int index) {
        // Index 0 is the left title image, which closes the screen; other indexes are ignored.
        switch (index){
            case 0:
                finish();
                break;
        }
    }


    /**
     * File paths of the real photos in grid order; position-based updates on delete and replace
     * rely on it matching photos entry by entry.
     */
    List<String> photoPaths = new ArrayList<>();
    List<String> pendingPaths = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        // Reads the file path of the row the camera wrote into, then swaps the add
                        // cell for the new photo and lets refreshPhotoGrid append a new add cell
                        // if room remains.
                        String[] projection = { MediaStore.Images.Media.DATA };
                        CursorLoader loader = new CursorLoader(this, cameraUri, projection, null,null, null);
                        Cursor cursor = loader.loadInBackground();
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        currentPhotoPath = cursor.getString(columnIndex);
                        cursor.close();
                        photoPaths.add(currentPhotoPath);
                        photoIndexes.add(String.valueOf(selectedIndex));
                        Photo photo = new Photo();
                        photo.setPhoto(currentPhotoPath);
                        photos.remove(photos.size() - 1);
                        photos.add(photo);
                        refreshPhotoGrid();
                        return;
                    case RESULT_CANCELED:
                        return;
                    default:
                        // Any other result code puts the last known path back on the tapped cell.
                        photos.get(selectedIndex).setPhoto(currentPhotoPath);
                        photoAdapter.notifyDataSetChanged();
                        return;
                }


            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        // The picker returns its paths under "intent_selected_picture"; each one
                        // is appended to photoPaths in the order given.
                        selectedPaths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                        if(selectedPaths.size()==1) {
                            photoPaths.add(selectedPaths.get(0));
                        }
                        else {
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                photoPaths.add(selectedPaths.get(i));
                            }
                        }
                        // After the add cell is removed, each new photo's index is the list size
                        // before it is added, e.g. from [p0, add] two picks record "1" and "2" and
                        // leave [p0, p1, p2, add].
                        photos.remove(photos.size() - 1);
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            photoIndexes.add(String.valueOf(photos.size()));
                            Photo photo = new Photo();
                            photo.setPhoto(selectedPaths.get(i).toString());
                            photos.add(photo);
                        }
                        refreshPhotoGrid();
                        return;
                    case RESULT_CANCELED:
                        return;
                    default:
                        photos.get(selectedIndex).setPhoto(currentPhotoPath);
                        photoAdapter.notifyDataSetChanged();
                        return;
                }
            case 50:
                switch (resultCode) {
                    case RESULT_OK:
                        // On success the chosen URI is resolved to a file path; any other
                        // non-cancel code still writes currentPhotoPath into the tapped cell
                        // below.
                        currentPhotoPath = ImageUtils.getRealPathFromUri(getApplicationContext(), data.getData());
                        break;
                    case RESULT_CANCELED:
                        return;
                }
                photos.get(selectedIndex).setPhoto(currentPhotoPath);
                photoPaths.set(selectedIndex, currentPhotoPath);
                break;
            case 3:
                // Removes the same position from all three lists so they stay aligned. At four
                // photos no add cell exists, so after one delete leaves three paths,
                // refreshPhotoGrid appends it again: [p0, p1, p2, p3] → [p0, p1, p2, add].
                if(data!=null) {
                    int index = data.getIntExtra("imageid",-1);
                    photoPaths.remove(index);
                    photos.remove(index);
                    photoIndexes.remove(index);
                    if (photoPaths.size()==3) {
                        refreshPhotoGrid();
                    }
                }
                break;
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Closes the loading dialog before finishing, so leaving during a submit removes its
        // window along with the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    private boolean networkAvailable;

    /**
     * Handles the submit button; with no network nothing happens and no message is shown. The
     * loading dialog is shown before the text is checked, so each early exit below must dismiss
     * it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                networkAvailable = NetworkUtils.isNetworkAvailable(this);
                if (networkAvailable) {
                    showLoading();

                    String theme = themeInput.getText().toString().trim();
                    String content = contentInput.getText().toString().trim();
                    if("".equals(content))
                    {
                        // The toast reads "The question cannot be empty"; the subject is not
                        // checked and may be sent empty.
                        Toast.makeText(QueryActivity.this,"问题不能为空",Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                        return;
                    }
                    resultIntent = new Intent(QueryActivity.this, Fragment_Consult.class);
                    try {
                        // Only the real photos are encoded (the add slot, if any, is last), afresh
                        // on each submit, so a retry after a failure sends the same photos.
                        encodedPhotos.clear();
                        if (photos.size() != 0) {
                            // Encodes only the first photoIndexes.size() entries, which are the
                            // real photos since the add cell, when present, is always last.
                            for (int i = 0; i < photoIndexes.size(); i++)
                            {
                                String encodedImage = ImageUtils.encodeImageToBase64(photos.get(i).getPhoto());
                                encodedPhotos.add(encodedImage);
                            }
                        }
                        // When a record is attached its values are added under the question as
                        // HTML lines labelled weight, blood pressure (high/low), urine volume,
                        // dialysis ultrafiltration, edema, water intake and diet, using the text
                        // already shown with units.
                        if(hasRecord==1){
                            summary = new StringBuffer();
                            summary.append(content);
                            summary.append("<br/><br/>");
                            summary.append("体重："+weightText.getText().toString().trim()+" <br/>");
                            summary.append("血压："+highText.getText().toString().trim()+"/"+lowText.getText().toString().trim()+"<br/>");
                            summary.append("尿量："+urineText.getText().toString().trim()+" <br/>");
                            summary.append("腹透出超量："+peritonealText.getText().toString().trim()+" <br/>");
                            summary.append("浮肿："+edemaText.getText().toString().trim()+"<br/>");
                            summary.append("饮水量："+waterText.getText().toString().trim()+"<br/>");
                            summary.append("饮食："+foodText.getText().toString()+"<br/>");
                            content=summary.toString();
                        }
                        String picturesJson = MyApplication.loginManager
                                .buildJsonParams(encodedPhotos);
                        // An empty result is replaced by "{}" so submitConsult receives an object
                        // and its "{}" replace applies.
                        if (TextUtils.isEmpty(picturesJson)) {
                            picturesJson = "{}";
                        }
                        submitConsult(picturesJson, JsonUtils.escapeUnicode(theme), JsonUtils.escapeUnicode(content));
                        // The result is set as soon as the request is queued, before the server
                        // answers, so a later failure still leaves RESULT_OK for the caller.
                        setResult(RESULT_OK, resultIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to run first because loadRecord fills the record views and edits the
        // photos list and adapter it creates, and bindItemClick needs the grid it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        initViews();
        bindItemClick();
        loadRecord();
    }
}
