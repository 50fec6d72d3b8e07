/*
 * Lets a signed-in user write and publish either an article or a video entry, with a tab bar
 * switching between the two forms. Publishing is a chain of asynchronous steps joined through the
 * Handler. A button handler checks the form and uploads the cover image, and the handler stores
 * the returned URL. For an article, every image embedded in the EditText is uploaded next, and
 * finally a parameter map is posted to the server. Inline images sit in the EditText as <img src>
 * markup under ImageSpans, so the text can be parsed for local paths before upload and rewritten
 * with the uploaded URLs afterwards.
 */
package com.soldevel.mornsky.theta.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.CropImageInterface;
import com.soldevel.mornsky.theta.base.BaseFragment;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.gson.GsonFactory;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.PhotoSelectUtil;
import com.soldevel.mornsky.theta.util.StringUtils;
import com.soldevel.mornsky.theta.util.UploadFileUtil;
import com.soldevel.mornsky.theta.view.GridRadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Description 发表文章界面
 */

public class PublishFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, CropImageInterface {
    public static final String TAG = "GerenzhongxinActivity";

    /**
     * Maps the checked radio button of a category group to a category constant. When nothing is
     * checked (getCheckedRadioButtonId gives -1), or the id matches no case, the default branch
     * yields Constants.Categary_zhishengji.
     */
    int getCategory(GridRadioGroup group)
    {
        int checkedId=group.getCheckedRadioButtonId();
        int val=Constants.Categary_zhishengji;
        switch(checkedId)
        {
            case R.id.radio_gudingyi:
                val=Constants.Categary_gudingyi;
                break;
            case R.id.radio_yueyeche:
                val=Constants.Categary_yueyeche;
                break;
            case R.id.radio_panpache:
                val=Constants.Categary_panpache;
                break;
            case R.id.radio_piaoyiche:
                val=Constants.Categary_piaoyiche;
                break;
            default:
                val=Constants.Categary_zhishengji;
        }
        return val;
    }

    @ViewInject(R.id.RadioGroup_article_categary)
    GridRadioGroup articleCategoryGroup;

    @ViewInject(R.id.RadioGroup_video_categary)
    GridRadioGroup videoCategoryGroup;

    @ViewInject(R.id.xx_content)
    EditText content;
    /**
     * URLs returned by the inline-image upload, in the order getImagePath listed the local paths;
     * getContentEditText pairs them with the spans by that order.
     */
    String[] articleContentImgs;


    @ViewInject(R.id.tab_layout)
    private TabLayout mTablayout;
    @ViewInject(R.id.article_view)
    private View mArticle;

    @ViewInject(R.id.video_view)
    private View mVideo;

    @ViewInject(R.id.article_title)
    EditText articleTitle;

    @ViewInject(R.id.video_title)
    EditText videoTitle;

    @ViewInject(R.id.videoFengmian)
    private ImageView videoFengmianImg;


    @ViewInject(R.id.articleFengmian)
    private ImageView articleFengmianImg;

    @ViewInject(R.id.video_url)
    EditText videoUrl;

    /**
     * Server URLs of the uploaded covers, set by the handler and sent as pageimg. They are
     * distinct from mArticleFengmian and mVideoFengmian, which hold the local files that were
     * picked.
     */
    String articleFengmianPath;
    String videoFengmianPath;

    private View rootView; // 缓存Fragment view
    private LinearLayout ll_popup;

    /**
     * Local cover files stored by setCropImage; a null value blocks publishing in the matching
     * commit click handler.
     */
    File mArticleFengmian, mVideoFengmian;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the form keeps what the user typed.
        // Injection, tab setup and PhotoSelectUtil creation run only on the first inflate.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.layout_publish, container, false);
            ViewUtils.inject(this, rootView);
            initView();
            if(photoSelectUtil==null) photoSelectUtil=new PhotoSelectUtil(this.getActivity());
        } else {
            // A reused view may still be attached to its previous container, and a View can have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            System.out.println("PublishFragment parent:" + parent);
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        System.out.println("PublishFragment create");
        return rootView;
    }

    void initView() {
        initTab();
    }

    private PopupWindow pop = null;

    /**
     * Builds a full-width, wrap-height popup that takes focus and may be touched outside. Tapping
     * the layout's parent area dismisses it and stops any animation on ll_popup.
     */
    private void initPopu() {
        pop = new PopupWindow(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = view.findViewById(R.id.parent);
        //获取点击事件
        parent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * Handler message codes: 0 to 2 mark upload messages for the article cover, the video cover
     * and the inline images; 3 and 4 mark the publish results sent by push; 5 is the article step
     * taken when there are no inline images.
     */
    public static final int MSG_upload_articlefengmian = 0;
    public static final int MSG_upload_videofengmian = 1;
    public static final int MSG_upload_articlecontentimgs = 2;

    /**
     * The listener is set before the first addTab, so the TabLayout's automatic selection of the
     * first tab already runs onTabSelected and shows the article form. The tags 100 and 102 do not
     * pick the form; onTabSelected goes by position.
     */
    private void initTab() {
        mTablayout.setOnTabSelectedListener(this);

        TabLayout.Tab article = mTablayout.newTab();
        article.setText("文章");
        article.setTag(100);
        mTablayout.addTab(article);

        TabLayout.Tab video = mTablayout.newTab();
        video.setText("视频");
        video.setTag(102);
        mTablayout.addTab(video);

        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        tab.getTag();
        if (index == 0) {
            mArticle.setVisibility(View.VISIBLE);
            mVideo.setVisibility(View.GONE);
        } else {
            mVideo.setVisibility(View.VISIBLE);
            mArticle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * First step of video publishing. It rejects a blank title, a missing cover file or a blank
     * URL with a toast, and otherwise uploads only the cover. The handler continues under
     * MSG_upload_videofengmian once the upload reports success.
     */
    @OnClick(R.id.commit_video)
    public void commitVideo(View v) {

        if (StringUtils.isBlank(videoTitle.getText().toString())) {
            Toast.makeText(getActivity(), R.string.tip_videoTitle, Toast.LENGTH_LONG).show();
            return;
        }
        if (mVideoFengmian == null) {
            Toast.makeText(getActivity(), R.string.tip_fengmian, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isBlank(videoUrl.getText().toString())) {
            Toast.makeText(getActivity(), R.string.tip_videoUrl, Toast.LENGTH_LONG).show();
            return;
        }
        List<File> fileList = new ArrayList<>();
        fileList.add(mVideoFengmian);
        UploadFileUtil.upload(CommonService.curUser.getUid().intValue() + "_video_pageimage", fileList, handler, MSG_upload_videofengmian);

    }

    /**
     * Final article step, reached from the handler after the cover URL is stored and the inline
     * images were either uploaded or absent. genre 0 marks an article, where commitVideo sends 1.
     * content is the EditText text with each inline image's local path replaced by its uploaded
     * URL, and contenturl stays empty.
     */
    public void commitArticle() {

        Map<String, Object> para = new HashMap<>();
        para.put("genre", 0);
        para.put("contentcategory", getCategory(articleCategoryGroup));
        para.put("publishercategory", 1);
        para.put("publisher", CommonService.curUser.getUid());
        para.put("title", articleTitle.getText().toString());
        para.put("pageimg", articleFengmianPath);

        String richText=getContentEditText(articleContentImgs);
        para.put("content", richText);
        para.put("contenturl","");

        Log.d(TAG, "content:" + richText);

        push(MSG_upload_articlepushResult, para);
    }

    /**
     * Final video step: it sends genre 1, the video category, the uploaded cover URL as pageimg,
     * empty content and the typed URL as contenturl.
     */
    public void commitVideo() {
        Map<String, Object> para = new HashMap<>();
        para.put("genre", 1);
        para.put("contentcategory", getCategory(videoCategoryGroup));
        para.put("publishercategory", 1);
        para.put("publisher", CommonService.curUser.getUid());
        para.put("title", videoTitle.getText().toString());
        para.put("pageimg", videoFengmianPath);
        para.put("content", "");
        para.put("contenturl",videoUrl.getText().toString());

        push(MSG_upload_videopushResult, para);
    }
    /**
     * Posts the map to Constants.getUrl(122) and reports the outcome to the handler as a message
     * with what = msg_code, with arg1 = 1 on success or 0 on error. Only success shows a toast.
     */
    public void push(final int msg_code, Map<String, Object> para) {
        String url = Constants.getUrl(122);
        httpPost(url, para, new SpotsCallBack<MyResponse>(getContext()) {
                    @Override
                    public void onSuccess(Response response, MyResponse responseBody) {
                        Message m = new Message();
                        m.what = msg_code;
                        m.arg1 = 1;
                        handler.sendMessage(m);
                        Toast.makeText(PublishFragment.this.getActivity(), R.string.publish_success, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        Message m = new Message();
                        m.what = msg_code;
                        m.arg1 = 0;
                        handler.sendMessage(m);
                        LogUtils.d("code:" + code);
                    }
                }
        );
    }

    public static final int MSG_commit_article = 5;

    /**
     * Uploads every local image path found in the article text. With none, it skips the upload and
     * sends MSG_commit_article, so commitArticle still runs from the handler. Otherwise the
     * handler's MSG_upload_articlecontentimgs case receives the URLs.
     */
    public void commitArticleContentImgs() {
        ArrayList<String> strPathList = getImagePath();
        if (strPathList.size() == 0) {
            Message m = new Message();
            m.what = MSG_commit_article;
            handler.sendMessage(m);
        } else {
            final List<File> fileList = new ArrayList<File>();
            for (String path : strPathList) {
                File f = new File(path);
                fileList.add(f);
            }

            UploadFileUtil.upload(CommonService.curUser.getUid().intValue() + "_articleimg_", fileList, handler, MSG_upload_articlecontentimgs);
        }
    }

    public static final int MSG_upload_videopushResult = 4;
    public static final int MSG_upload_articlepushResult = 3;

    /**
     * First step of article publishing: it checks the title, the cover file and the body, then
     * uploads the cover. The handler continues with the inline images and the final post. A failed
     * check shows its toast and sends nothing.
     */
    @OnClick(R.id.commit_article)
    public void commitArticle(View v) {
        Log.d(TAG, "richtext:" + content.getText().toString());
        if (StringUtils.isBlank(articleTitle.getText().toString())) {
            Toast.makeText(getActivity(), R.string.tip_articleTitle, Toast.LENGTH_LONG).show();
            return;
        }
        if (mArticleFengmian == null) {
            Toast.makeText(getActivity(), R.string.tip_fengmian, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isBlank(content.getText().toString())) {
            Toast.makeText(getActivity(), R.string.tip_articleContent, Toast.LENGTH_LONG).show();
            return;
        }
        List<File> fileList = new ArrayList<>();
        fileList.add(this.mArticleFengmian);
        UploadFileUtil.upload(CommonService.curUser.getUid().intValue() + "_article_pageimage", fileList, handler, MSG_upload_articlefengmian);

    }

    @OnClick(R.id.articleFengmian)
    public void fengmian(View view) {
        photoSelectUtil.pickPhoto(PhotoSelectUtil.IMAGETYPE_ARTICLE_FENGMIAN, this);
    }

    @OnClick(R.id.videoFengmian)
    public void fengmianVideo(View v) {
        photoSelectUtil.pickPhoto(PhotoSelectUtil.IMAGETYPE_VIDEO_FENGMIAN, this);
    }

    PhotoSelectUtil photoSelectUtil;

    /**
     * Receives the picked and cropped image and branches on the static PhotoSelectUtil.mImageType,
     * not on an argument. A cover type stores the file and previews the bitmap, a content-image
     * type inserts it into the text, and any other value is ignored.
     */
    @Override
    public void setCropImage(Bitmap bitmap, File file) {
        Log.d("GerenzhongxinActivity", "head path:" + file.getAbsolutePath());
        if (PhotoSelectUtil.mImageType == PhotoSelectUtil.IMAGETYPE_ARTICLE_FENGMIAN) {
            mArticleFengmian = file;
            articleFengmianImg.setImageBitmap(bitmap);
        } else if (PhotoSelectUtil.mImageType == PhotoSelectUtil.IMAGETYPE_VIDEO_FENGMIAN) {
            mVideoFengmian = file;
            videoFengmianImg.setImageBitmap(bitmap);
        }
        else if (PhotoSelectUtil.mImageType == PhotoSelectUtil.IMAGETYPE_ARTICLE_CONTENTIMG) {
            insertImg(file.getAbsolutePath());
        }

    }
    List<File> mArticleContentImgList=new ArrayList<>();

    /**
     * Drives the publish chain, and each upload case moves on only when handleImageUpload returns
     * URLs. For example, a cover upload message with arg1 = 1 and imgurl [u] stores u and starts
     * the next step. A progress message with arg1 = 0 returns null and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;

            switch (code) {
                case MSG_upload_articlefengmian: {
                    String[] urls = handleImageUpload(msg);
                    if (urls != null) {
                        articleFengmianPath = urls[0];
                        commitArticleContentImgs();
                    }
                    break;
                }
                case MSG_upload_videofengmian: {
                    String[] urls = handleImageUpload(msg);
                    if (urls != null) {
                        videoFengmianPath = urls[0];
                        commitVideo();
                    }
                    break;
                }
                case MSG_upload_articlecontentimgs: {
                    String[] urls = handleImageUpload(msg);
                    if (urls != null) {
                        articleContentImgs = urls;
                        commitArticle();
                    }
                    break;
                }
                // Sent without arg1 or obj, so it bypasses handleImageUpload. articleContentImgs
                // is then never indexed, since no span matched in getImagePath either.
                case MSG_commit_article:
                    commitArticle();
                    break;
            }

        }
    };

    /**
     * Reads an upload message by arg1. 0 is progress with a Float in obj, 1 is completion with the
     * server's JSON reply as a String in obj, and 2 is failure and shows a toast. Only a
     * completion whose reply has result == 1 and an imgurl entry yields URLs; every other case
     * returns null.
     */
    String[] handleImageUpload(Message msg) {
        String[] urls = null;
        int code = msg.arg1;
        switch (code) {
            case 0:
                float progress = (Float) msg.obj;
                if (progress < 1.0f) {

                } else {

                }
                break;
            case 1:
                MyResponse responseBody = GsonFactory.newInstance().fromJson((String) msg.obj, MyResponse.class);
                if (responseBody != null && responseBody.result == 1) {

                    Object o = responseBody.data.get("imgurl");
                    if (o != null) {
                        urls = JsonImp.convertArray(o, String[].class);
                    }
                }
                break;
            case 2:// 上传失败
                Toast.makeText(getActivity(), R.string.uploadimg_fail, Toast.LENGTH_LONG).show();

                break;
        }
        return urls;
    }

    @OnClick(R.id.insertImg)
    public void articleAddImg(View v) {
        photoSelectUtil.pickPhoto(PhotoSelectUtil.IMAGETYPE_ARTICLE_CONTENTIMG, this);
    }

    /**
     * Wraps the path in <img src> markup and puts it into the body between newlines. The markup
     * stays in the text under the ImageSpan, and getImagePath and getContentEditText parse it
     * later.
     */
    private void insertImg(String path) {
        String imageStr = "<img src=\"" + path + "\"/>";
        SpannableString ss = getBitmapMime(path, imageStr);
        content.append("\n");
        insertPhotoToEditText(ss);
        content.append("\n");
        Log.d("YYPT", content.getText().toString());
    }

    /**
     * 往EditText中插入图片
     * @param ss
     */
    private void insertPhotoToEditText(SpannableString ss) {
        Editable et = content.getText();
        int start = content.getSelectionStart();
        Editable eb = content.getEditableText();
        // A cursor inside the text (0 <= start < length) gets the image inserted there, while no
        // selection (-1) or a cursor at the end appends it. For example, with length 10, start 4
        // inserts at 4 and start 10 appends.
        if (start >= 0 && start < et.length()) {
            eb.insert(start, ss);
        } else {
            eb.append(ss);
        }
    }

    /**
     * 将图片缩放后作为ImageSpan覆盖在htmlText上
     *
     * @param imagePath
     * @param htmlText
     * @return
     */
    private SpannableString getBitmapMime(String imagePath, String htmlText) {
        SpannableString ss = new SpannableString(htmlText);

        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
        Matrix matrix = new Matrix();
        // The image is fitted into the EditText width less 20 px, at most 1.5 times that in
        // height, and is never scaled up. For example, width 520 gives limits of 500 by 750. A
        // 1000 x 2000 bitmap gets width scale 0.5, then height scale 750 / 2000 = 0.375; the
        // smaller wins, giving 375 x 750.
        float maxWidth = content.getWidth()-20;
        float maxHeight=maxWidth*1.5f;
        float scale=1.0f;
        if (myBitmap.getWidth() > maxWidth) {
            scale=maxWidth/myBitmap.getWidth();

        }
        if(myBitmap.getHeight()>maxHeight)
        {
            float heightScale=maxHeight/myBitmap.getHeight();
            if(heightScale<scale) scale=heightScale;
        }
        // 对Bitmap进行缩放
            matrix.setScale(scale,scale);
        Log.d(TAG,"matrix scale:"+maxWidth+":"+myBitmap.getWidth()+":"+scale);
        Bitmap bitmap = Bitmap.createBitmap(myBitmap, 0,0,
                myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
        // The span covers the whole markup, so the text shows the picture while toString() still
        // returns the markup. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        ss.setSpan(new ImageSpan(getContext(), bitmap), 0,
                htmlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 得到消息内容中的图片地址
     *
     * @return
     */
    private ArrayList<String> getImagePath() {
        Editable ss = content.getText();
       int length=ss.length();
        ArrayList<String> list = new ArrayList<String>();
        // Each span's covered text is matched against a pattern that captures what follows src= up
        // to the first quote, '>' or whitespace. For example, <img src="/a/b.jpg"/> yields
        // /a/b.jpg. Spans whose text no longer matches add nothing.
        ImageSpan[] imgSpan = ss.getSpans(0, length, ImageSpan.class);
        for (int i = 0; i < imgSpan.length; i++) {
            // 获得该href在整个字符串中的起始位置
            int start = ss.getSpanStart(imgSpan[i]);
            int end = ss.getSpanEnd(imgSpan[i]);
            String s = ss.toString().substring(start, end);
            Pattern patternImg = Pattern
                    .compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
            Matcher matcherImg = patternImg.matcher(s);
            if (matcherImg.find()) {
                String imgSrc = matcherImg.group(1);
                Log.d(TAG, "imgsrc = " + imgSrc);
                list.add(imgSrc);
            }

        }
        return list;
    }

    /**
     * imgUrlList holds one URL per path getImagePath found, in span order: a span whose markup was
     * partly deleted, so that its path no longer matches, was not uploaded and takes no URL. Each
     * span's local src markup is replaced with the uploaded URL through a plain text replace, so
     * identical markup for the same path is replaced on the first pass.
     */
    public String getContentEditText(String[] imgUrlList) {
        Editable ss = content.getText();
        String result=ss.toString();
        ImageSpan[] imgSpan = ss.getSpans(0, ss.length(), ImageSpan.class);
        // n counts only matching spans, so with no matching span imgUrlList is never read; the
        // no-image path reaches here without any upload.
        int n = 0;
        for (int i=0;i<imgSpan.length;i++) {
            int start = ss.getSpanStart(imgSpan[i]);
            int end = ss.getSpanEnd(imgSpan[i]);
            String s = ss.toString().substring(start, end);
            if (!Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(s).find()) {
                continue;
            }

            String replace=StringUtils.format("<img src=\"?\"/>",imgUrlList[n++]);
            result=result.replace(s,replace);
        }
       return result;
    }
}
