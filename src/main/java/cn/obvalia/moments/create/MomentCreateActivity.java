/*
 * Screen for writing a new post or editing an existing one, as an article, an audio post or a
 * video post, chosen by the intent extras. The view model supplies topic chips, the photo grid
 * collects pictures (from the picture picker or selection events), and the audio recorder returns
 * a voice clip through the activity result. Publishing runs as a callback chain: submit uploads
 * media through PictureService (and, for video, the large-file uploader), publishPodcast creates
 * or updates the post, and onPodcastPublished parses the server reply, hands the new post back as
 * the result and closes the screen.
 */
package cn.obvalia.moments.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.web.VoiceMessageContent;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.moments.model.Topic;
import cn.obvalia.moments.operation.PodcastOperation;
import cn.obvalia.moments.topic.MomentsListViewModel;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.UploadTask;
import com.obvalia.network.largefileupload.Uploader;
import com.obvalia.talk.baseservice.dialog.LoadingDialog;
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached by ARouter at this path; an optional serializable "podcast" extra switches the screen
 * into edit mode for that post.
 */
@Route(path = "/moments/moments/create")
public class MomentCreateActivity
    extends BaseBindingActivity<MomentsListViewModel, MomentsActivityCreateMomentBinding>
    implements CustomAdapt {

  private InnerPhotoThumbnailEditAdapter photoAdapter;

  /**
   * Length of the newly recorded clip, read from the recorder's result together with voiceContent.
   */
  private int voiceDuration;

  /**
   * Post being edited, or null when a new post is created; every create/update branch keys on this
   * being null.
   */
  private Podcast podcast;
  private Podcast.Type podcastType;

  /**
   * Topic to attach on publish; null means the post goes out with topic id 0.
   */
  private Topic selectedTopic;
  /**
   * When set and nothing is selected yet, the first loaded topic is picked automatically if the
   * server marks it as top.
   */
  private boolean isTop;
  /**
   * Set by the text watcher on any change to the content field and checked before leaving without
   * saving.
   */
  private boolean contentEdited = false;
  private LoadingDialog loadingDialog;
  private VoiceMessageContent voiceContent;
  private String videoUrl;
  private String videoCoverUrl;
  /**
   * Temporary PNG in the image cache dir holding the downscaled copy of the picked picture; it is
   * deleted on cover upload and on destroy.
   */
  private String imagePath;
  /**
   * Identifies this instance through the shared active timestamp so that picture-selection events
   * meant for another screen are ignored.
   */
  private long createTime;
  /**
   * Adapter count taken before the edited post's photos are added; hasNewPhotos compares against
   * it.
   */
  private int initialPhotoCount = 0;
  RendavelLargeFileUploader uploader;
  UploadTask uploadTask;
  /**
   * Upload type of the last picked picture, passed to the large-file uploader as the file name
   * argument.
   */
  private String uploadFileName;



  @Override
  protected int getLayoutResId() {
    return R.layout.d;
  }

  /**
   * Builds one topic chip; the chip counts as selected when its label id equals selectedTopic's,
   * so a topic rebuilt from the edited post still highlights its matching chip.
   */
  private TextView createTopicView(Topic topic) {
    TextView textView = new TextView(this);
    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) ResourcesUtils.getDimension(this, R.dimen.e)
    );
    // Only top and right margins are set, so chips in a row are spaced on their right side and
    // lines are spaced from the top.
    int margin = (int) ResourcesUtils.getDimension(this, R.dimen.c);
    params.setMargins(0, margin, margin, 0);

    textView.setLayoutParams(params);

    // Long topic names stay on one line and end in an ellipsis instead of growing the fixed-height
    // chip.
    textView.setSingleLine(true);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.g));

    if (selectedTopic != null && selectedTopic.getLabelid() == topic.getLabelid()) {
      textView.setTextColor(getResources().getColor(R.color.e));
      textView.setBackgroundResource(R.drawable.c);
    } else {
      textView.setTextColor(getResources().getColor(R.color.k));
      textView.setBackgroundResource(R.drawable.b);
    }

    int padding = (int) ResourcesUtils.getDimension(this, R.dimen.c);
    textView.setPadding(padding, 0, padding, 0);
    textView.setGravity(Gravity.CENTER);

    textView.setText(topic.getLabeldesc());

    // The lambda keeps the chip itself so the click handler can restyle exactly this view.
    textView.setOnClickListener((v) -> onTopicClicked(topic, textView, v));
    return textView;
  }

  /**
   * Only the directory is created here; the PNG file is written later by FileEx.saveBitmap at the
   * path chosen now.
   */
  private void createImageFile() {
    // The name is the current time in milliseconds, e.g. 1700000000000.png, so each pick gets a
    // fresh path.
    imagePath = PathManager.getInstance().getImageCacheDir() + "/" + System.currentTimeMillis() + ".png";
    File imgFile = new File(PathManager.getInstance().getImageCacheDir());
    if (!imgFile.exists()) {
      imgFile.mkdirs();
    }
  }

  @Override
  protected void initViews() {
    Intent intent = getIntent();
    // The timestamp is published at once so selection events arriving before onResume already
    // match this instance.
    createTime = System.currentTimeMillis();
    RendaVelBaseActivity.Companion.setActiveTimestamp(createTime);
    podcast = (Podcast) intent.getSerializableExtra("podcast");
    isTop = intent.getBooleanExtra("isTop", false);
    // The type decides the whole flow: the audio button only for kAudio, a single-photo grid for
    // kVideo, and separate validation and upload paths later.
    podcastType = Podcast.Type.fromValue(intent.getIntExtra("ExtraKeyType", 3));
    uploader = RendavelLargeFileUploader.getInstance();

    podcast = (Podcast) intent.getSerializableExtra("podcast");
    podcastType = Podcast.Type.fromValue(
        intent.getIntExtra("ExtraKeyType", Podcast.Type.getDefault().value()));
    // Nine photos for articles and audio posts; video posts drop to one, the video itself.
    int maxPhotoCount = 9;
    if (podcastType == Podcast.Type.kAudio) {
      mBindingView.recordAudioButton.setVisibility(View.VISIBLE);
      mBindingView.audioTip.setVisibility(View.VISIBLE);
    } else {
      mBindingView.recordAudioButton.setVisibility(View.GONE);
      mBindingView.audioTip.setVisibility(View.GONE);
    }
    if (podcast != null) {
      // A topic is rebuilt from the edited post's activity id and name so its chip shows as
      // selected once topics load.
      selectedTopic =
          new Topic(podcast.getActivity(), podcast.getActivityName(), 0L);
      // Edit mode restores the stored content for its type: article text, the remote audio in the
      // player, or the video and cover URLs used later at publish.
      if (podcastType == Podcast.Type.kArticle) {
        mBindingView.contentInput.setText(podcast.content());
      } else if (podcastType == Podcast.Type.kAudio) {
        mBindingView.addVoiceView.setVisibility(View.GONE);
        mBindingView.voicePlayer.setVisibility(View.VISIBLE);
        mBindingView.voicePlayer.setAudio(podcast.audio(), podcast.audioDuration());
      } else if (podcastType == Podcast.Type.kVideo) {
        videoUrl = podcast.getVideoUrl();
        videoCoverUrl = podcast.getVideoCoverUrl();
        maxPhotoCount = 1;
      }
    } else {
      if (podcastType == Podcast.Type.kAudio) {
        mBindingView.addVoiceView.setVisibility(View.VISIBLE);
        mBindingView.voicePlayer.setVisibility(View.GONE);
      } else if (podcastType == Podcast.Type.kVideo) {
        maxPhotoCount = 1;
      }
    }


    // The adapter gets the video flag and any existing video URL so it can show the edited post's
    // video in the grid.
    photoAdapter =
        new InnerPhotoThumbnailEditAdapter(this, null, maxPhotoCount,
            podcastType == Podcast.Type.kVideo, videoUrl);

    // The permission explanation is shown only where the platform helper says one is needed;
    // otherwise it is empty.
    photoAdapter.setPermissionDesc(
        AndroidPlatformUtil.needPermissionMessage() ? "用于拍照或者选择图片作为内容上传" : "");

    mBindingView.photoGrid.setNumColumns(4);
    int space = AndroidPlatformUtil.dpToPx(2.0f, this);
    mBindingView.photoGrid.setHorizontalSpacing(space);
    mBindingView.photoGrid.setVerticalSpacing(space);
    mBindingView.photoGrid.setAdapter(photoAdapter);
    initialPhotoCount = photoAdapter.getCount();
    // Existing photos are added only when the edited post has a non-empty photo list.
    if (podcast != null && podcast.photos() != null) {
      if (podcast.photos().size() > 0) {
        photoAdapter.addPhotos(podcast.photos());
      }
    }

    mBindingView.rootContainer.getRootView().setBackgroundColor(getResources().getColor(R.color.f));
    mBindingView.navBar.setBackImageResource(R.drawable.a);

    mViewModel.requestTopicList();

    // Each time the topic list LiveData changes, the chip row is rebuilt.
    mViewModel.getTopics().observe(this, this::onTopicsLoaded);
    loadingDialog = new LoadingDialog(getActivity());
  }

  /**
   * Handles two results: 1000 from the audio recorder opened by the record button, and 1001
   * carrying picked pictures.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000 && resultCode == RESULT_OK) {
      if (data != null) {
        // A null voice with RESULT_OK puts the add-voice view back and hides the player.
        voiceContent = (VoiceMessageContent) data.getSerializableExtra("voice");
        voiceDuration = data.getIntExtra("voice_duration", 0);
        if (null != voiceContent) {
          mBindingView.addVoiceView.setVisibility(View.GONE);
          mBindingView.voicePlayer.setVisibility(View.VISIBLE);
          mBindingView.voicePlayer.setAudio(voiceContent.getLocalPath(), voiceDuration);
        } else {
          mBindingView.addVoiceView.setVisibility(View.VISIBLE);
          mBindingView.voicePlayer.setVisibility(View.GONE);
        }
      }
    } else if (requestCode == 1001 && resultCode == RESULT_OK) {
      // The "pics" extra is filtered so only Picture items are kept, whatever else the list holds.
      Serializable serializable = data.getSerializableExtra("pics");
      ArrayList<Picture> pictures = new ArrayList<>();
      if (serializable instanceof ArrayList) {
        ArrayList<?> list = (ArrayList<?>) serializable;
        for (Object item : list) {
          if (item instanceof Picture) {
            pictures.add((Picture) item);
          }
        }
      }
      ArrayList<InnerPhoto> photos = new ArrayList<>();
      // Only the first returned picture is used. Its upload type is kept for the later large-file
      // upload.
      uploadFileName = pictures.get(0).getUploadType();
      // The picture is decoded through BitmapUtil and saved again as a PNG in the cache dir, so
      // later steps work on this copy.
      Bitmap bitmap = BitmapUtil.loadBitmap(this, pictures.get(0).getPath(), 2);
      // A previous temporary image is removed before a new path is made; both branches then save
      // the bitmap and add one photo that links the cache copy with the original path.
      if (!TextUtils.isEmpty(imagePath)) {
        File file = new File(imagePath);
        if (file.isFile() && file.exists()) {
          file.delete();
        }
        createImageFile();
        FileEx.saveBitmap(bitmap, new File(imagePath));
        photos.add(new InnerPhoto(imagePath, pictures.get(0).getPath()));
        photoAdapter.addPhotos(photos);
      } else {
        createImageFile();
        FileEx.saveBitmap(bitmap, new File(imagePath));
        photos.add(new InnerPhoto(imagePath, pictures.get(0).getPath()));
        photoAdapter.addPhotos(photos);
      }
    }
  }

  // True when a local photo has not been uploaded yet or the photo count changed
  private boolean hasNewPhotos() {
    // A photo counts as pending only when it is both local and not yet uploaded; otherwise the
    // count comparison decides.
    for (InnerPhoto photo : photoAdapter.getPhotos()) {
      if (photo.isLocal() && !photo.isUploaded()) {
        return true;
      }
    }
    return initialPhotoCount != photoAdapter.getCount();
  }

  @Override
  public void onBackPressed() {
    // When the alert helper reports that it consumed the back press, nothing else happens.
    if (SDAlertDlg.handleBackPressed(this)) {
      return;
    }
    // Any edit, changed photos, non-empty text or a recorded voice asks for confirmation; only an
    // empty, untouched screen closes directly.
    if (contentEdited || hasNewPhotos()
        || !TextUtils.isEmpty(mBindingView.contentInput.getText()) || null != voiceContent) {
      new SimpleAlert.Builder(this)
          .setMessage(getString(R.string.l0))
          .setListener(this::onExitConfirmed)
          .show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Only the confirm button closes the screen; any other status keeps the user editing.
   */
  private void onExitConfirmed(SimpleAlert.SimpleAlertStatus simpleAlertStatus) {
    if (simpleAlertStatus == SimpleAlert.SimpleAlertStatus.kConfirm) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Cancelling the pending upload keeps its callbacks from touching this screen after it is
    // gone.
    if (null != uploadTask) {
      uploadTask.cancel();
    }

    // The temporary cover image is removed so cached copies do not pile up.
    if (!TextUtils.isEmpty(imagePath)) {
      FileEx.deleteFile(imagePath);
    }
  }

  /**
   * An empty or null list leaves the current chips and visibility untouched.
   */
  private void onTopicsLoaded(List<Topic> topics) {
    if (topics == null || topics.isEmpty()) {
      return;
    }
    mBindingView.topicContainer.removeAllViews();
    mBindingView.topicContainer.setVisibility(View.VISIBLE);
    // Auto-selection needs all three: no topic chosen yet, the isTop extra, and a positive top
    // value on the first topic.
    if (selectedTopic == null && isTop && topics.get(0).getTop() > 0) {
      selectedTopic = topics.get(0);
      mBindingView.selectedTopicText.setText(selectedTopic.getLabeldesc());
    }

    for (Topic topic : topics) {
      mBindingView.topicContainer.addView(createTopicView(topic));
    }
  }

  @Override
  public void onEventMainThread(@NonNull Event event) {
    super.onEventMainThread(event);
    // Only picture-selection events are used, and only while this instance's createTime is still
    // the shared active timestamp.
    if (event.getType() != EventTypePicture.kInnerPhotoSelected
        || RendaVelBaseActivity.Companion.getActiveTimestamp() != createTime) {
      return;
    }

    Object data = event.getData();
    ArrayList<String> imgs = new ArrayList<>();
    if (data instanceof ArrayList) {
      ArrayList<?> list = (ArrayList<?>) data;
      for (Object item : list) {
        if (item instanceof String) {
          imgs.add((String) item);
        }
      }
    }
    // Selected paths are turned into local InnerPhoto objects by the picture service before
    // entering the grid.
    PictureService pictureService = (PictureService) ARouter.getInstance()
        .build("/image_select/service/picture/operation")
        .navigation();
    photoAdapter.addPhotos(pictureService.createLocalInnerPhotos(imgs));
  }

  /**
   * Toggles topic selection: clicking the selected topic clears it, any other chip becomes the
   * only highlighted one.
   */
  @SensorsDataInstrumented
  private void onTopicClicked(Topic topic, TextView textView, View v) {
    // The test is reference identity, so deselection only happens for the exact Topic object
    // stored in selectedTopic.
    if (selectedTopic == topic) {
      // Child index i is paired with topic i, relying on onTopicsLoaded adding one chip per topic
      // in list order.
      for (int i = 0; i < mViewModel.getTopics().getValue().size(); i++) {
        TextView tv = (TextView) mBindingView.topicContainer.getChildAt(i);
        tv.setTextColor(getResources().getColor(R.color.k));
        tv.setBackgroundResource(R.drawable.b);
      }
      mBindingView.selectedTopicText.setText("");
      selectedTopic = null;
    } else {
      // All chips are reset first, then the clicked one is highlighted, so at most one chip looks
      // selected.
      selectedTopic = topic;
      mBindingView.selectedTopicText.setText(topic.getLabeldesc());
      for (int i = 0; i < mViewModel.getTopics().getValue().size(); i++) {
        TextView tv = (TextView) mBindingView.topicContainer.getChildAt(i);
        tv.setTextColor(getResources().getColor(R.color.k));
        tv.setBackgroundResource(R.drawable.b);
      }
      textView.setTextColor(getResources().getColor(R.color.e));
      textView.setBackgroundResource(R.drawable.c);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Publish button: text is required for every type, then the type check; nothing is sent until
   * all checks pass.
   */
  @Override
  protected void onNavBarRightViewClick() {
    if (TextUtils.isEmpty(mBindingView.contentInput.getText())) {
      RendavelToastUtils.INSTANCE.showToast(R.string.V);
      return;
    }

    if (podcastType == Podcast.Type.kArticle) {
      if (photoAdapter.getPhotos().isEmpty()) {
        RendavelToastUtils.INSTANCE.showToast(R.string.D);
        return;
      }
    } else if (podcastType == Podcast.Type.kAudio) {
      // An audio post needs either a fresh recording or an existing post whose stored audio is
      // kept.
      if (null == voiceContent && null == podcast) {
        RendavelToastUtils.INSTANCE.showToast(R.string.W);
        return;
      }
    } else {
      // Video posts pass with either a picked file in the grid or an existing video URL from the
      // edited post.
      if (photoAdapter.getPhotos().isEmpty() && videoUrl == null) {
        RendavelToastUtils.INSTANCE.showToast(R.string.Y);
        return;
      }
    }
    AndroidPlatformUtil.hideSoftInput(this);
    submit();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-claiming the timestamp on resume lets this screen receive selection events again after
    // another screen took them.
    RendaVelBaseActivity.Companion.setActiveTimestamp(createTime);
  }


  /**
   * Handles a successful create or update reply; the post is read from ent.info and its author
   * from the first entry of ext.users.
   */
  private void onPodcastPublished(JSONObject ret) {
    // For non-video posts the cached inner photos are removed through the picture service once
    // they are published.
    if (null != photoAdapter && podcastType != Podcast.Type.kVideo) {
      ((PictureService) ARouter.getInstance()
          .build("/image_select/service/picture/operation")
          .navigation()).deleteInnerPhotos(photoAdapter.getPhotos());
    }

    JSONObject jsonObject = ret.optJSONObject("ent").optJSONObject("info");
    Podcast live = new Podcast().parse(jsonObject);

    JSONArray users = ret.optJSONObject("ext").optJSONArray("users");
    MemberInfo myInfo = new MemberInfo().parse(users.optJSONObject(0));
    live.setMemberInfo(myInfo);

    // The locally selected topic is written onto the parsed post, overriding what the reply
    // carried.
    if (selectedTopic != null) {
      live.setActivity(selectedTopic.getLabelid());
      live.setActivityName(selectedTopic.getLabeldesc());
    }

    // New posts get a type-specific analytics event, open the share screen and are added to the
    // user's list; edits replace the list item.
    if (podcast == null) {
      if (podcastType == Podcast.Type.kArticle) {
        UMAnalyticsHelper.reportEvent(getActivity(), "my_podcast", "成长圈发布成功");
      } else if (podcastType == Podcast.Type.kAudio) {
        UMAnalyticsHelper.reportEvent(getActivity(), "my_podcast", "语音播客发布成功");
      } else {
        UMAnalyticsHelper.reportEvent(getActivity(), "my_podcast", "视频播客发布成功");
      }
      PodcastShareActivity.open(this, live);
      PodcastByUidList.getMyNewsList().addItem(live);
    } else {
      PodcastByUidList.getMyNewsList().updateItem(live);
    }

    // The published post is returned under "live" so the caller can show it without reloading.
    Intent data = new Intent();
    data.putExtra("live", live);
    setResult(RESULT_OK, data);

    ProfileService profileService = (ProfileService) ARouter.getInstance()
        .build("/app_common/service/profile")
        .navigation();
    profileService.refreshProfile();
    finish();
  }

  /**
   * Both paths show the loading dialog first; video uploads the cover image, other types upload
   * all grid photos before publishing.
   */
  private void submit() {
    if (podcastType == Podcast.Type.kVideo) {
      loadingDialog.show();
      PictureService pictureService = (PictureService) ARouter.getInstance()
          .build("/image_select/service/picture/operation")
          .navigation();
      // The cover is uploaded from imagePath, with the same path used for both InnerPhoto
      // arguments; success and failure both continue with the video upload.
      pictureService.uploadPhoto(null,
          new InnerPhoto(imagePath, imagePath),
          this::onVideoPicked,
          this::onVideoPickFailed);
    } else {
      loadingDialog.show();
      PictureService pictureService = (PictureService) ARouter.getInstance()
          .build("/image_select/service/picture/operation")
          .navigation();
      // The photo service receives the edited post and the loading dialog, and calls back with the
      // uploaded pictures as a JSON array.
      pictureService.uploadPhotos(
          this,
          photoAdapter.getPhotos(),
          podcast,
          loadingDialog,
          this::onPicturesPicked);
    }
  }

  /**
   * Cover uploaded: the temporary file is deleted and its URL is kept for publishPodcast before
   * the video itself is uploaded.
   */
  private Unit onVideoPicked(Integer integer, InnerPhoto innerPhoto) {
    loadingDialog.dismiss();
    FileEx.deleteFile(imagePath);
    videoCoverUrl = innerPhoto.getUrl();

    uploadFirstPhoto();
    return null;
  }

  /**
   * A failed cover upload still continues, leaving videoCoverUrl at its previous value (the edited
   * post's cover or null).
   */
  private Unit onVideoPickFailed(Integer integer, String s) {
    loadingDialog.dismiss();
    uploadFirstPhoto();
    return null;
  }

  /**
   * Article and audio posts publish with the uploaded pictures and no video URL.
   */
  private Unit onPicturesPicked(JSONArray jsonArray) {
    publishPodcast(jsonArray, null);
    return null;
  }

  /**
   * Shared by create: the dialog is dismissed first, then either the reply is processed or the
   * server message is shown.
   */
  private void onCreatePodcastResult(HttpTask task) {
    loadingDialog.dismiss();
    if (task.result.success) {
      onPodcastPublished(task.result.data);
    } else {
      RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
    }
  }

  private void onUpdatePodcastResult(HttpTask task) {
    loadingDialog.dismiss();
    if (task.result.success) {
      onPodcastPublished(task.result.data);
    } else {
      RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
    }
  }

  /**
   * Uploads the first grid item as the video file; with an empty grid it publishes right away with
   * the current videoUrl, such as the edited post's video.
   */
  private void uploadFirstPhoto() {
    if (photoAdapter.getPhotos() == null || photoAdapter.getPhotos().isEmpty()) {
      publishPodcast(null, videoUrl);
      return;
    }
    InnerPhoto photo =
        photoAdapter.getPhotos().get(0);
    loadingDialog.show();

    // The returned task is kept so onDestroy can cancel the upload.
    uploadTask = uploader.upload(photo.getUrl(), uploadFileName, new Uploader.OnUploadListener() {
      @Override
      public void onProgress(int progress, int fileSize) {
        // Byte counts are shown in whole megabytes by integer division, e.g. 5,242,880 bytes gives
        // 5 and anything below 1,048,576 gives 0.
        int cacheSize = progress / (1024 * 1024);
        int totalSize = fileSize / (1024 * 1024);

        // The format string receives the total size first and the uploaded amount second.
        String tip = getString(R.string.v, totalSize, cacheSize);
        loadingDialog.setMessage(tip);
      }

      @Override
      public void onSuccess(UploadResult fileURL) {
        // The uploaded file's URL is stored on the field and used as the video URL for publishing.
        videoUrl = fileURL.getUrl();
        publishPodcast(null, videoUrl);
        loadingDialog.dismiss();
      }

      @Override
      public void onFailure(Exception exception) {
        loadingDialog.dismiss();
        // Too-large files report the limit in whole megabytes; other failures show the exception
        // message.
        if (exception instanceof Uploader.FileTooLargeException) {
          RendavelToastUtils.INSTANCE.showToast(getString(
              R.string.u,
              ((Uploader.FileTooLargeException) exception).getMaxSize() / (1024 * 1024)));
        } else {
          RendavelToastUtils.INSTANCE.showToast(exception.getMessage());
        }
      }
    });
  }


  /**
   * Creates or updates the post with the current text, voice, pictures, video and topic; the
   * videoUrl parameter shadows the field of the same name.
   */
  private void publishPodcast(JSONArray picArray, String videoUrl) {
    long topicId = 0;
    if (selectedTopic != null) {
      topicId = selectedTopic.getLabelid();
    }

    // A new post sends a null title and 0 in the extra numeric slot, and only sends voice fields
    // when a recording exists.
    if (podcast == null) {
      loadingDialog.show();
      PodcastOperation.createPodcast(
          getActivity(),
          null,
          mBindingView.contentInput.getText().toString(),
          voiceContent != null ? voiceContent.getRemoteUrl() : null,
          voiceDuration,
          picArray,
          videoUrl,
          videoCoverUrl,
          0,
          topicId,
          this::onCreatePodcastResult
      );
    } else {
      loadingDialog.show();
      // An update keeps the stored audio and duration unless a new recording replaced them, and
      // sends an empty title.
      PodcastOperation.updatePodcast(
          getActivity(),
          podcast.podcastId(),
          "",
          mBindingView.contentInput.getText().toString(),
          voiceContent != null ? voiceContent.getRemoteUrl() : podcast.audio(),
          voiceContent != null ? voiceDuration : podcast.audioDuration(),
          picArray,
          videoUrl,
          videoCoverUrl,
          topicId,
          this::onUpdatePodcastResult
      );
    }
  }

  @Override
  protected void registerListeners() {
    // Only afterTextChanged matters; any change marks the content as edited for the back-press
    // check.
    mBindingView.contentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        contentEdited = true;
      }
    });

    // Opens the recorder with request code 1000, whose result is handled in onActivityResult.
    mBindingView.recordAudioButton.setOnClickListener(new View.OnClickListener() {

      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        String voiceUrl = null;
        int duration = 0;
        // An edited post's stored audio takes priority over a fresh recording when seeding the
        // recorder.
        if (podcast != null) {
          voiceUrl = podcast.audio();
          duration = podcast.audioDuration();
        } else if (null != voiceContent) {
          voiceUrl = voiceContent.getLocalPath();
          duration = voiceDuration;
        }
        PodcastAudioRecordActivity.open(getActivity(), 1000,
            mBindingView.contentInput.getText().toString(), voiceUrl, duration);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * AutoSize scales this screen's layout by width, treating the screen as 375dp wide.
   */
  @Override
  public boolean isBaseOnWidth() {
    return true;
  }

  @Override
  public float getSizeInDp() {
    return 375;
  }
}
