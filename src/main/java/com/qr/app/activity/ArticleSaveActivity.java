/*
 * Lets the user write a forum post with a title, body, category and up to nine pictures, either
 * creating a new post or updating an existing one. The intent picks the mode. A non-empty
 * "category" list means a new post sent by saveArticle. Otherwise an "article" extra is edited and
 * sent by editArticle, while the categories are fetched from the server. Pictures live in Bimp's
 * static state: drr holds file paths, bmp holds decoded bitmaps, and max counts how many paths are
 * decoded; GridAdapter.loading fills bmp from drr after each camera or album result. Uploads run
 * on a worker thread and report through handler1, which clears the shared picture state before
 * finishing.
 */
package com.qr.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageCache;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSONObject;
import com.qr.app.R;
import com.qr.app.adapter.CommunityCateforyAdapter;
import com.qr.app.bean.Article;
import com.qr.app.bean.Category;
import com.qr.app.bean.Img;
import com.qr.app.bean.ResultBase;
import com.qr.app.global.Common;
import com.qr.app.global.MyBaseActivity;
import com.qr.app.global.MyBaseApplication;
import com.qr.app.global.MyScore;
import com.qr.app.global.ServerInfo;
import com.qr.app.global.UploadPictureMore;
import com.qr.app.util.MyImageUtil;
import com.qr.app.util.MyStrUtil;
import com.qr.app.util.dialog.CustomDialog;
import com.qr.app.widget.album.AlbumActivity;
import com.qr.app.widget.album.Bimp;
import com.qr.app.widget.album.FileUtils;
import com.qr.app.widget.album.PhotoActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发帖
 */
public class ArticleSaveActivity extends MyBaseActivity {

    @AbIocView(id = R.id.title_bar_center)
    Button middleBtn;

    @AbIocView(id = R.id.title_bar_left)
    Button leftBtn;

    @AbIocView(id = R.id.title_bar_right)
    Button rightBtn;

    @AbIocView(id = R.id.sa_title)
    EditText title;

    @AbIocView(id = R.id.sa_content)
    EditText content;

    @AbIocView(id = R.id.text_num)
    TextView textNum;

    @AbIocView(id = R.id.sa_gridview)
    GridView mGridview;

    private CommunityCateforyAdapter cAdapter; //分类适配器

    private List<Category> categoryList;//分类列表

    private GridAdapter mAdapter; //图片适配器

    /**
     * Request code shared by the camera, the album and the photo viewer, so onActivityResult
     * handles all three in one case.
     */
    private static final int TAKE_PICTURE = 0x000000;

    /**
     * Path of the file the camera was told to write; set by photo() and read back in
     * onActivityResult.
     */
    private String path = "";

    /**
     * Upload files keyed by file name; only assigned when bmp holds at least one bitmap, so it
     * stays null until a picture is written.
     */
    private Map<String, File> files; //图片

    /**
     * Set only in edit mode; supplies the title, content, category id, pictures and the id sent as
     * tid on update.
     */
    private Article article; //文档信息 编辑用

    private Spinner spinner;//分类spinner

    /**
     * Starts at the first category or the edited article's category, then follows the spinner's
     * selection.
     */
    private String cid = ""; //帖子的分类id


    /**
     * Registers with the application's activity list before loading the layout, then wires every
     * view in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBaseApplication.getInstance_2().addActivity(this);
        //设置布局内容
        setAbContentView(R.layout.save_article);
        //友盟推送统计应用启动
        PushAgent.getInstance(this).onAppStart();
        initView();

    }

    /**
     * 初始化
     */
    private void initView() {
        //顶部Bar
        initHeader();
        //如果是新增(分类列表不为空),如果是修改(分类列表为空)
        mAdapter = new GridAdapter();
        mGridview.setAdapter(mAdapter);
        // Mode test: a non-empty serializable "category" extra means a new post. The same test is
        // repeated below to restore pictures in edit mode.
        if (!MyStrUtil.isEmply(getIntent().getSerializableExtra("category"))) {
            // The list must hold at least one entry, since its first id becomes the default cid.
            categoryList = (List<Category>) getIntent().getSerializableExtra("category");
            //使用分类列表的第一条id，默认为选中项
            cid = categoryList.get(0).getId();
            //发布事件
            rightBtn.setText("发送");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveArticle();
                }
            });
        } else {
            categoryList = new ArrayList<Category>();
            // In this branch the "article" extra must be present, because its fields are read
            // right below.
            article = (Article) getIntent().getSerializableExtra("article");
            //更新事件
            rightBtn.setText("更新");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editArticle();
                }
            });
            title.setText(article.getTitle());
            content.setText(article.getContent());
            //使用选中的分类id，默认为选中项
            cid = article.getCid();
            //加载分类
            initCategory();
        }

        //适配分类列表
        cAdapter = new CommunityCateforyAdapter(this, categoryList);
        spinner = (Spinner) findViewById(R.id.planets_spinner);
        spinner.setAdapter(cAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // arg2 is the spinner position and indexes categoryList directly, because the
                // adapter was built on that same list; in edit mode the list is empty until
                // initCategory fills it.
                cid = categoryList.get(arg2).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        //选择框去除阴影
        mGridview.setSelector(new ColorDrawable(0));
        //添加图片
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the last bitmap is the add button, so a tap there offers camera
                // or album, and any other position opens the viewer for that picture. For example,
                // with three pictures, positions 0 to 2 are pictures and 3 is the add cell.
                if (position == Bimp.bmp.size()) {
                    //提示对话框
                    CustomDialog dialog = new CustomDialog.Builder(ArticleSaveActivity.this)
                            .setTitle("上传图片")
                            .addItem("拍照上传", new CustomDialog.ItemClickListener() {
                                @Override
                                public void onClick() {
                                    photo();
                                }
                            })
                            .addItem("从相册选择", new CustomDialog.ItemClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(ArticleSaveActivity.this, AlbumActivity.class);
                                    // Uses the camera's request code, so its result also passes
                                    // through the TAKE_PICTURE case.
                                    startActivityForResult(intent, TAKE_PICTURE);
                                }
                            }).create();
                    dialog.show();
                } else {
                    Intent intent = new Intent(ArticleSaveActivity.this, PhotoActivity.class);
                    // The viewer receives the tapped picture's index under "ID".
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            }
        });

        //显示剩余可输入字数(上限2000字)
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Remaining count is 2000 minus the current length, e.g. 150 characters show 1850;
                // the count is only displayed, not enforced here.
                int count = 2000 - content.getText().length();
                textNum.setText("还可输入" + count + "字");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //判断是否有图片
        if (MyStrUtil.isEmply(getIntent().getSerializableExtra("category"))) {
            List<Img> list = article.getPic_datas();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Img img = list.get(i);
                    try {
                        String url=MyImageUtil.getImgUrl(img.getPic_path());
                        // The key is "#W0#H0" followed by the url; on a miss the bitmap is null
                        // and the picture is skipped.
                        String cacheKey = "#W" + 0 + "#H" + 0 + url;
                        Bitmap bitmap = AbImageCache.getInstance().getBitmap(cacheKey);
                        if (bitmap != null) {
                            Bimp.bmp.add(bitmap);
                            // The file is named by the picture's index in the article's list, so a
                            // cache miss leaves a gap in the names, e.g. 0.jpg then 2.jpg.
                            File file = new File(MyImageUtil.downImagePath(), i + ".jpg");
                            if (!file.exists())
                                file.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(file);
                            //创建文件成功后，写入内容到文件里
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            // The path joins drr at the same position its bitmap took in bmp,
                            // keeping the two lists aligned for the grid and the upload.
                            Bimp.drr.add(MyImageUtil.downImagePath() + "/" + i + ".jpg");
                            fOut.flush();
                            fOut.close();
                            // A media scan request is broadcast for the written file so the
                            // device's media library picks it up.
                            Uri localUri = Uri.fromFile(file);
                            //通知媒体库扫描该文件
                            Intent localIntent = new Intent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    localUri);
                            ArticleSaveActivity.this.sendBroadcast(localIntent);
                        }
                    } catch (Exception e) {
                        // A failure on one picture shows a toast and the loop moves on to the
                        // next.
                        showToast("获取图片失败,请重新上传");
                    }
                }
                // Marks the restored pictures as already decoded, so loading() skips them and only
                // decodes paths added later; pictures missing from the cache are not counted.
                Bimp.max = Bimp.bmp.size();
            }
        }
    }

    /**
     * 更新
     */
    private void editArticle() {

        String con = content.getText().toString();
        String tit = title.getText().toString();

        //验证
        if (MyStrUtil.isEmply(tit)) {
            showToast("标题不能为空!");
            return;
        } else if (MyStrUtil.isEmply(con)) {
            showToast("内容不能为空!");
            return;
        }

        // Every bitmap in bmp, restored or newly added, is written again as a full-quality JPEG
        // under FileUtils.SDPATH. Write errors are only logged, and the file still goes into the
        // map.
        if (Bimp.bmp.size() > 0) {
            files = new HashMap<String, File>();
            for (int i = 0; i < Bimp.bmp.size(); i++) {
                // mkdir creates only the last folder, so its parent must already exist.
                File folder = new File(FileUtils.SDPATH);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // Each picture file is named by the current millisecond and its index, and the map
                // is keyed by that file name.
                File picture = new File(FileUtils.SDPATH, System.currentTimeMillis() + "_" + i + ".JPEG");
                try {
                    if (!picture.exists())
                        picture.createNewFile();
                    FileOutputStream fos = new FileOutputStream(picture);
                    Bimp.bmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                files.put(picture.getName(), picture);
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", tit);
        params.put("content", con);
        // The update sends tid to name the article, and sends no uid or cid.
        params.put("tid", article.getId());

        AbDialogUtil.showProgressDialog(ArticleSaveActivity.this, 0, "更新中...");

        // The multipart post blocks, so it runs on a worker thread; the outcome reaches the main
        // thread only through handler1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = UploadPictureMore.post(ServerInfo.EDIT_ARTICLE, params, files);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //转化为Json数据
                ResultBase rb = ResultBase.getInstantiation(result);
                AbDialogUtil.removeDialog(ArticleSaveActivity.this);
                // Message 3 needs both the success flag and the result flag; any other outcome
                // sends 2.
                if (rb.isSuccess()) {
                    if (rb.isResult()) {
                        handler1.sendEmptyMessage(3);
                    } else {
                        handler1.sendEmptyMessage(2);
                    }
                } else {
                    handler1.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 加载分类
     */
    private void initCategory() {
        // Fetches the categories with the library's asynchronous post, and the callbacks fill the
        // spinner once the list arrives.
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(ServerInfo.COMMUNITY_CATEGORY, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(ArticleSaveActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                //转化为Json数据
                ResultBase rb = ResultBase.getInstantiation(content);
                if (rb.isSuccess()) {
                    if (rb.isResult()) {
                        // Appends to the same list the adapter and the spinner listener hold, so
                        // neither needs a new reference.
                        categoryList.addAll(JSONObject.parseArray(rb.getData(), Category.class));
                        cAdapter.notifyDataSetChanged();
                        // After the list loads, clicking is turned off and the entry whose id
                        // equals the article's cid is selected.
                        spinner.setClickable(false);
                        for (int i = 0; i < categoryList.size(); i++) {
                            Category c = categoryList.get(i);
                            if (cid.equals(c.getId())) {
                                //设置选中某条的分类
                                spinner.setSelection(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                showToast("分类加载失败,请稍后重试!");
            }
        });
    }


    /**
     * 顶部Bar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeader() {
        middleBtn.setText("发帖");
        leftBtn.setBackgroundResource(R.drawable.new_back_white);
        FrameLayout fl = (FrameLayout) leftBtn.getParent();
        // The click target is the back button's parent frame. Leaving clears Bimp's static lists
        // and deletes the picture folder, since that state outlives this activity and would appear
        // in the next post. It then returns result code 1.
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.max = 0;
                Bimp.bmp.clear();
                Bimp.drr.clear();
                FileUtils.deleteDir();
                setResult(1);
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Same cleanup and result code 1 as the title bar's back button.
        Bimp.max = 0;
        Bimp.bmp.clear();
        Bimp.drr.clear();
        FileUtils.deleteDir();
        setResult(1);
        finish();
        super.onBackPressed();
    }

    /**
     * 拍照
     */
    public void photo() {

        // The camera writes to a file prepared here, and its path is kept in the path field
        // because onActivityResult adds that field rather than reading the returned intent.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mFile = new File(FileUtils.SDPATH);
        if (!mFile.exists()) {
            mFile.mkdir();
        }

        // Named by the current millisecond, so each shot gets a new file.
        File file = new File(FileUtils.SDPATH, System.currentTimeMillis() + ".JPEG");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera file is added only while fewer than nine paths are held and the
                // result is RESULT_OK; update() then decodes it in the background. With nine
                // paths, the result is ignored.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    mAdapter.update();
                }
                break;
        }
        // Result code 3000 from any request runs update(), which decodes any paths past max and
        // refreshes the grid.
        if (resultCode == 3000) {
            mAdapter.update();

        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Bimp.max = 0;
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    FileUtils.deleteDir();
                    // The activity finishes right after creating MyScore, and MyScore's callbacks
                    // choose which toast appears.
                    new MyScore(ArticleSaveActivity.this, Common.SAVE_ARTICLE_SCORE, new MyScore.ScoreComplete() {
                        @Override
                        public void addScoreTrue() {
                            //显示
                            showToast("积分+" + Common.SAVE_ARTICLE_SCORE);
                            // The stored score is a string: it is parsed, increased by one and
                            // turned back into text, e.g. "12" becomes "13".
                            MyBaseApplication.getInstance_2().getmUserInfo().score = Integer.parseInt(MyBaseApplication.getInstance_2().getmUserInfo().score) + 1 + "";
                        }

                        @Override
                        public void addScoreFalse() {
                            showToast("发布成功");
                        }
                    });
                    // A new post returns result code 0, with the category id under "cid".
                    setResult(0, new Intent().putExtra("cid", cid));
                    finish();
                    break;
                case 2:
                    showToast("发布失败!");
                    break;
                case 3:
                    //更新成功
                    showToast("更新成功!");
                    Bimp.max = 0;
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    FileUtils.deleteDir();
                    // An update returns result code 100, also with the category id under "cid".
                    setResult(100, new Intent().putExtra("cid", cid));
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    /**
     * 保存文档
     */
    private void saveArticle() {

        String con = content.getText().toString();
        String tit = title.getText().toString();
        //验证
        if (MyStrUtil.isEmply(tit)) {
            showToast("标题不能为空!");
            return;
        } else if (MyStrUtil.isEmply(con)) {
            showToast("内容不能为空!");
            return;
        }
        // Writes every bitmap as a JPEG at quality 75, where the update path uses 100, into
        // FileUtils.SDPATH, keyed by file name. Write errors are only logged.
        if (Bimp.bmp.size() > 0) {
            files = new HashMap<String, File>();
            for (int i = 0; i < Bimp.bmp.size(); i++) {
                // Unlike editArticle, this method does not create the folder, so the folder must
                // already exist.
                File picture = new File(FileUtils.SDPATH, System.currentTimeMillis() + "_" + i + ".JPEG");
                try {
                    FileOutputStream fos = new FileOutputStream(picture);
                    Bimp.bmp.get(i).compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                files.put(picture.getName(), picture);
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        // uid comes from the user info held by the application; a new post sends uid and cid but
        // no tid.
        params.put("uid", MyBaseApplication.getInstance_2().getmUserInfo().id);
        params.put("title", tit);
        params.put("content", con);
        params.put("cid", cid);

        AbDialogUtil.showProgressDialog(ArticleSaveActivity.this, 0, "发布中...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = UploadPictureMore.post(ServerInfo.SAVE_ARTICLE, params, files);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //转化为Json数据
                ResultBase rb = ResultBase.getInstantiation(result);
                AbDialogUtil.removeDialog(ArticleSaveActivity.this);
                // Message 1 needs both flags, and a false success flag sends 2. A success flag
                // with a false result sends no message, so only the progress dialog is removed.
                if (rb.isSuccess()) {
                    if (rb.isResult()) {
                        handler1.sendEmptyMessage(1);
                    }
                } else {
                    handler1.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Shows each bitmap in Bimp.bmp followed by one add cell. It reads the static lists directly,
     * so any change there appears after notifyDataSetChanged.
     */
    public class GridAdapter extends BaseAdapter {

        public GridAdapter() {
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private boolean shape;

        public void update() {
            loading();
        }

        public int getCount() {

            // One extra cell for the add button, e.g. three bitmaps give four cells.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its ImageView in its tag, so inflation happens only for new
            // views.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.article_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.grid_view_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset first because a recycled view may have been hidden as the add
            // cell.
            holder.image.setVisibility(View.VISIBLE);
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(MyImageUtil.readBitMap(ArticleSaveActivity.this, R.drawable.icon));
                // With nine pictures, the add cell sits at position 9 and is hidden, so the grid
                // stops offering new pictures.
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Decodes every path in drr from index max onward on a background thread; locking on
         * Bimp.class keeps two runs from decoding the same index at once.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (Bimp.class) {
                        while (true) {
                            // max equal to drr's size means every path is decoded, so one final
                            // refresh is sent and the thread ends.
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                try {
                                    String path = Bimp.drr.get(Bimp.max);
                                    // The bitmap is shrunk and then rotated by the file's stored
                                    // orientation. The rotated bitmap goes to bmp at index max,
                                    // keeping bmp aligned with drr. The unrotated one is saved
                                    // under the file's base name, e.g. "/x/123.JPEG" is saved as
                                    // "123".
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    int degree = Bimp.readPictureDegree(path);
                                    Bitmap newbitmap = Bimp.rotaingImageView(degree, bm);
                                    Bimp.bmp.add(newbitmap);
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                    // Advancing max marks this path as done for this loop and for
                                    // later calls, and a refresh is sent after each picture.
                                    Bimp.max += 1;
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // An unreadable path is removed, so the next path shifts to
                                    // index max and the loop tries it without advancing.
                                    Bimp.drr.remove(Bimp.max);
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
