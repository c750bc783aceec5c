/*
 * Binds one chat row to a message, choosing by user type among a prompt line, a staff-sent file
 * card and a user-sent picture, voice or video bubble, and wires the taps that download, open,
 * play or zoom the media. bind is the entry point: it sets visibility for the chosen layout, then
 * starts downloads through RequestManager or background thumbnail loads through ImageLoadTask, and
 * ends by setting the time, portrait and send status for every type. All holders share one
 * MediaPlayer supplied by the caller, plus static bubble-mask state built by the first
 * constructor, so thumbnails from scaleBitmap and loadThumbnail are clipped to the user bubble
 * shape. A static weak reference records which row's voice animation belongs to the sound now
 * loaded, so starting a new sound can stop the old row's animation.
 */
package com.huawei.livechatbundle.ui.liveChat.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.VideoPlayerActivity;
import com.huawei.livechatbundle.ui.liveChat.ChatMessageCallback;
import com.huawei.livechatbundle.ui.liveChat.ChatMessageListener;
import com.huawei.livechatbundle.ui.liveChat.ChatPopupWindow;
import com.huawei.livechatbundle.ui.liveChat.ChatUtils;
import com.huawei.livechatbundle.vo.BaseMessageVO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * Player shared with the other rows and owned by the caller; playSound resets it before giving
     * it a new source.
     */
    private MediaPlayer mediaPlayer;

    private View serverMediaLayout;
    private TextView leftTime; // 服务端消息左侧时间显示
    private TextView serviceId; // 服务人员Id
    private ImageView serviceIcon; // 服务人员图标
    private View messageContent; // 服务端文件消息中整块内容
    private TextView serviceContent; // 服务端内容
    private ImageView fileTypeIcon; // 文件类型图标
    private TextView fileSizeText; // 文件大小
    private TextView promptText;

    private TextView userContent; // 用户发送消息内容

    private LinearLayout soundLayout;
    private View playLayout;//播放布局
    private ImageView playView;//播放视图

    private ImageView photoView;

    private ImageView animationView;
    private TextView rightTime;
    private CircleImageView headPhoto;

    private View userLayout;
    private View mediaLayout;

    private TextView durationTag;//语音消息自定义语音条上面显示的文字

    private ChatPopupWindow popupMenu;
    private ArrayList<String> menuItems;
    private ProgressBar soundProgress;
    private ProgressBar downloadProgress;
    private ImageView sendFailedIcon;
    private ImageView downloadFailedIcon;


    /**
     * Used only for video first frames; access is synchronized on it because the data source it
     * holds must not change between setDataSource and getFrameAtTime.
     */
    private MediaMetadataRetriever metadataRetriever;

    // Row whose voice animation runs for the sound currently in the shared player.
    private static WeakReference<MessageViewHolder> soundHolder;

    /**
     * Decoded once by the first constructor and shared by every holder; it also supplies the
     * nine-patch chunk for the bubble mask.
     */
    public static Bitmap userChatBackground;


    /**
     * SRC_IN paint: a photo drawn with it keeps only the pixels where the bubble was drawn first,
     * so the photo takes the bubble outline.
     */
    private static Paint maskPaint = new Paint();
    /**
     * Built once from userChatBackground's chunk and stretched to whatever size a thumbnail needs.
     */
    private static NinePatch ninePatch;

    private LinearLayout historyLine;

    public MessageViewHolder(final Context mContext, View itemView, MediaPlayer mediaPlayer) {
        super(itemView);
        context = mContext;
        this.mediaPlayer = mediaPlayer;
        // Reconfigured on every construction with the same settings, so the repeats change
        // nothing.
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Static assets are created lazily by the first holder and reused; the bitmap must be
        // decoded before the NinePatch, which reads its chunk.
        if (userChatBackground == null) {
            userChatBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_chat_bg);
        }
        if (ninePatch == null) {
            ninePatch = new NinePatch(userChatBackground, userChatBackground.getNinePatchChunk(), null);
        }

        serviceIcon = (ImageView) itemView.findViewById(R.id.iv_service_icon);
        serverMediaLayout = itemView.findViewById(R.id.server_media_layout);
        messageContent = itemView.findViewById(R.id.message_content);
        serviceContent = (TextView) itemView.findViewById(R.id.serviceContent);
        leftTime = (TextView) itemView.findViewById(R.id.left_time);
        serviceId = (TextView) itemView.findViewById(R.id.serviceId);
        fileTypeIcon = (ImageView) itemView.findViewById(R.id.iv_file_type);
        fileSizeText = (TextView) itemView.findViewById(R.id.tv_file_size);
        animationView = (ImageView) itemView.findViewById(R.id.mAnimationView);


        userLayout = itemView.findViewById(R.id.userLayout);
        mediaLayout = itemView.findViewById(R.id.media_layout);
        userContent = (TextView) itemView.findViewById(R.id.userContent);
        soundLayout = (LinearLayout) itemView.findViewById(R.id.soundLayout);
        photoView = (ImageView) itemView.findViewById(R.id.photo);
        playLayout=itemView.findViewById(R.id.fl_play);
        playView=(ImageView)itemView.findViewById(R.id.play);
        rightTime = (TextView) itemView.findViewById(R.id.right_time);
        headPhoto = (CircleImageView) itemView.findViewById(R.id.headPhoto);
        soundProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);
        downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progressBar);
        sendFailedIcon = (ImageView) itemView.findViewById(R.id.sendFailed);
        downloadFailedIcon=(ImageView)itemView.findViewById(R.id.downloadFailed);
        durationTag = (TextView) itemView.findViewById(R.id.tv_duration_tag);
        metadataRetriever = new MediaMetadataRetriever();
        historyLine = (LinearLayout) itemView.findViewById(R.id.historyLine);

        promptText = (TextView) itemView.findViewById(R.id.tvPrompt);
    }

    /**
     * Starts this row's speaker animation only when the view exists and its background is an
     * AnimationDrawable; otherwise nothing happens.
     */
    private void startAnimation() {
        if (animationView != null && animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) this.animationView.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Installs a long-press popup on view, building a new popup and item list on each press. The
     * only possible entry is withdraw, and it appears only when the message was created within the
     * last two minutes and its status is sended or history. Otherwise the menu is shown with no
     * entries. Picking an entry hands the message, the chosen label and the adapter position to
     * listener, then closes the popup.
     */
    private void bindLongClickMenu(final BaseMessageVO message, final View view, final int position, final ChatMessageListener listener) {

        view.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                popupMenu = new ChatPopupWindow(context);
                menuItems = new ArrayList<String>();
                if (menuItems != null && DateUtils.isWithinMinutesOf(message.getCreationDate(), 2L)) {
                    if ("sended".equals(message.getMessageStatus()) || "history".equals(message.getMessageStatus())) {// 此时可以进行撤回
                        menuItems.add(context.getResources().getString(R.string.live_chat_withdraw));
                    }
                }
                popupMenu.show(view, menuItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        listener.onMessage(message, menuItems.get(which),position);
                        popupMenu.dismiss();
                    }
                });
                // Consumed, so lifting the finger doesn't also tap the media open over the menu.
                return true;
            }
        });
    }

    /**
     * Loads filePath into the shared player and returns its length in whole seconds as text. For
     * example, a 7,800 ms clip gives "7" because of integer division, and an unreadable file gives
     * "0". The animation starts first. If another sound is playing, the player is reset and that
     * other row's animation is stopped, and then this holder becomes soundHolder.
     */
    private String playSound(String filePath) {
        startAnimation();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            // The interrupted row gets no completion callback, so its animation is stopped here.
            MessageViewHolder previous = soundHolder == null ? null : soundHolder.get();
            // The check against this keeps a row that taps its own sound again from stopping the
            // animation it has just started.
            if (previous != null && previous != this) {
                previous.stopAnimation();
            }
        }
        // Recorded before preparing, so that a later call from another row can find and stop this
        // animation.
        soundHolder = new WeakReference<MessageViewHolder>(this);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            // On a read failure the error is logged, the player returns to idle and the animation
            // stops.
            e.printStackTrace();
            mediaPlayer.reset();
            stopAnimation();
            return "0";
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting returns the player to idle, so the next playSound can set a new data
                // source without error.
                mediaPlayer.reset();
                stopAnimation();
            }
        });
        return "" + mediaPlayer.getDuration() / 1000;
    }

    /**
     * Stops the animation and rewinds it to frame 0, so the icon rests on its first frame rather
     * than wherever it was stopped.
     */
    private void stopAnimation() {
        if (animationView != null && animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) this.animationView.getBackground();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }

    }

    /**
     * Reduces a possibly path-shaped file name to its last segment, so downloads land directly in
     * the cache folder; for example, "a/b/report.pdf" gives "report.pdf", and null stays null.
     */
    private static String localFileName(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    /**
     * Returns a new 270 dp wide ARGB bitmap holding bmp clipped to the bubble shape, with a height
     * that keeps bmp's aspect ratio. For example, if 270 dp is 810 px, a 1280x720 frame gives
     * 810x455 (583,200 / 1280, truncated). Null or recycled input gives null.
     */
    public Bitmap scaleBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        Bitmap chatBackground = null;
        int screenWidth = AppUtils.dipToPx(context, 270);
        int imageHeight = screenWidth * bmp.getHeight() / bmp.getWidth();
        chatBackground = Bitmap.createBitmap(screenWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(chatBackground);
        Rect dst = new Rect(0, 0, screenWidth, imageHeight);
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // The bubble is drawn first and the photo second with the SRC_IN paint, so only the
        // bubble's pixels are replaced; reversing the order would lose the mask.
        ninePatch.draw(canvas, dst);
        canvas.drawBitmap(bmp, src, dst, maskPaint);
        return chatBackground;

    }

    /**
     * Decodes an image file, downsampled toward a 150 px height, and masks it into a 270 dp wide
     * bubble as scaleBitmap does. The first pass reads only the bounds; inSampleSize is outHeight
     * / 150 with a floor of 1. For example, a 1200 px tall image gives 8, while a 100 px one gives
     * 0 and so 1. If decoding fails, the plain media_chat_bg resource is returned without masking.
     */
    public Bitmap loadThumbnail(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        final int height = 150;
        int sampleSize = options.outHeight / height;
        options.inSampleSize = (sampleSize > 0) ? sampleSize : 1;
        Bitmap originalBitmap = BitmapFactory.decodeFile(filePath, options);
        Bitmap chatBackground = null;
        if (originalBitmap == null) {
            chatBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.media_chat_bg);

        } else {
            int screenWidth = AppUtils.dipToPx(context, 270);
            // Height follows the decoded bitmap's own aspect ratio, not the file's original size,
            // so sampling does not distort the shape.
            int imageHeight = screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth();
            chatBackground = Bitmap.createBitmap(screenWidth, imageHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(chatBackground);
            Rect dst = new Rect(0, 0, screenWidth, imageHeight);
            Rect src = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            ninePatch.draw(canvas, dst);
            canvas.drawBitmap(originalBitmap, src, dst, maskPaint);
        }
        return chatBackground;

    }

    /**
     * Chooses the layout by message user type: "3" is a prompt line, "1" a staff file card and "2"
     * user media. Any other value changes only the shared views at the end. Rows are recycled, so
     * each branch sets visibility for every layout it relies on. srNumber and srBusiness are only
     * passed on to downloads and the video player.
     */
    public void bind(String srBusiness, String srNumber, final BaseMessageVO message, final int position, final ChatMessageCallback callback , final ChatMessageListener listener) {
       switch (message.getMessageUserType()){
           case "3"://提示消息
               promptText.setVisibility(View.VISIBLE);
               userLayout.setVisibility(View.GONE);
               serverMediaLayout.setVisibility(View.GONE);
               promptText.setText(message.getContent());
               break;
           case "1":
               promptText.setVisibility(View.GONE);
               userLayout.setVisibility(View.GONE);
               serverMediaLayout.setVisibility(View.VISIBLE);
               // Any other role type leaves whatever icon the recycled view already had.
               if("CSE".equals(message.getRoleType())){
                   serviceIcon.setImageResource(R.drawable.icon_cse);
               }else if("CCR".equals(message.getRoleType())){
                   serviceIcon.setImageResource(R.drawable.icon_ccr);
               }
               // The size label uses whole units from integer division: 1,572,864 bytes shows "1
               // Mb", 2,048 shows "2 Kb", and 1,024 or less shows "1 Kb". A non-numeric size is
               // logged and leaves the label's previous text.
               try{
                   int fileSize=Integer.valueOf(message.getFileSize());
                   if(fileSize>=1024*1024){
                       fileSizeText.setText(fileSize / (1024 * 1024)+" Mb");
                   }else if(fileSize>1024){
                       fileSizeText.setText(fileSize / (1024)+" Kb");
                   }else{
                       fileSizeText.setText("1 Kb");
                   }
               }catch(NumberFormatException e){
                   e.printStackTrace();
               }
               leftTime.setText(message.getCreationDate());
               serviceId.setText(message.getMessageUserId());

               serviceContent.setText(StringUtils.isEmpty(message.getFileName())?context.getResources().getString(R.string.str_unknown_file):message.getFileName());
               // Extension matching is case-sensitive and covers only the listed spellings, so
               // "Docx" gets the unknown icon. The file type must not be null, because switching
               // on a null String throws.
               switch(message.getFileType()){
                   case "DOC":case "DOCX": case "doc": case "docx": case "DOT":case "dot":case "dotm":case"DOTM":case"docm":case"DOCM":
                       fileTypeIcon.setImageResource(R.drawable.icon_word);
                       break;
                   case "XLS":case "XLSX": case "xls": case "xlsx": case "xlt":case "XLT":case "xlsm":case"XLSM":
                   case "xlsb":case"XLSB":case "xltx":case "XLTX":case "xltm":case"XLTM":case "xla":case"XLA":case "xlam":case "XLAM":
                       fileTypeIcon.setImageResource(R.drawable.icon_excel);
                       break;
                   case "PPT":case "PPTX": case "ppt": case "pptx": case "POT":case "POTX": case "pot": case "potx":case "POTM": case "potm":case "PPTM":
                   case "PPS":case "pptm": case "pps":
                       fileTypeIcon.setImageResource(R.drawable.icon_ppt);
                       break;
                   case "PDF" :case "pdf":  fileTypeIcon.setImageResource(R.drawable.icon_pdf);
                       break;
                   default:
                       fileTypeIcon.setImageResource(R.drawable.icon_unknown);
                       break;
               }
               messageContent.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Files over 10 MiB (10,485,760 bytes) only show a toast; a non-numeric
                       // size aborts after logging, before the spinner appears.
                       try{
                           int fileSize=Integer.valueOf(message.getFileSize());
                           if(fileSize>1024*1024*10){
                               MessageManager.getInstance().showToastText(context.getResources().getString(R.string.str_file_size_too_large));
                               return ;
                           }
                       }catch (NumberFormatException e){
                           e.printStackTrace();
                           return;
                       }
                       downloadProgress.setVisibility(View.VISIBLE);
                       String downloadPath = AppUtils.getExternalCacheDir(context).getAbsolutePath();
                       StatisticsUtils.recordLabelEvent(context,"lty_xzwj","下载文件");
                       // Saves into the external cache under the bare file name; the callback
                       // rebuilds the same path to open it.
                       RequestManager.getInstance().downloadFile(context, message.getFilePath(), downloadPath, localFileName(message.getFileName()),
                               message.getFileType(), srNumber, srBusiness, new ActionCallback() {
                           @Override
                           public void onAction() {
                               // The directory and name must match those given to downloadFile
                               // above, or the viewer is pointed at a file that isn't there.
                               File file = new File(AppUtils.getExternalCacheDir(context), localFileName(message.getFileName()));
                               //打开文件
                               Intent openFileIntent = FileUtils2.getOpenFileIntent(file.getAbsolutePath());
                               // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that
                               // is not an Activity.
                               openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               openFileIntent.setAction(Intent.ACTION_VIEW);
                               try{
                                   context.startActivity(openFileIntent);
                               }catch (ActivityNotFoundException e){
                                   if("PDF".equals(message.getFileType())||"pdf".equals(message.getFileType())){
                                       MessageManager.getInstance().showToastText(String.format(context.getResources().getString(R.string.str_please_download_app), "pdf"));
                                   }else{
                                       MessageManager.getInstance().showToastText(String.format(context.getResources().getString(R.string.str_please_download_app), "office"));

                                   }
                                   return;
                               }finally {
                                   downloadProgress.setVisibility(View.GONE);
                               }

                           }
                       });
                   }
               });

               break;
           case "2":
               // Tapping the failure icon passes the message back through callback.
               sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                   @Override public void onClick(View v) {
                       callback.onMessageReceived(message);
                   }
               });
               // A withdrawn message keeps its user bubble hidden; the withdrawn prompt is set
               // near the end of this branch.
               userLayout.setVisibility( message.isWithDraw() ? View.GONE : View.VISIBLE);
               serverMediaLayout.setVisibility(View.GONE);
               promptText.setVisibility(View.GONE);
               mediaLayout.setVisibility(View.VISIBLE);
               userContent.setVisibility(View.GONE);
               // At most one of the three media views is shown, matching the file type; any other
               // type shows none of them.
               photoView.setVisibility(message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Picture ? View.VISIBLE : View.GONE);
               soundLayout.setVisibility(message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Sound ? View.VISIBLE : View.GONE);
               playLayout.setVisibility(message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Video ? View.VISIBLE : View.GONE);

               // The duration tag belongs to voice messages only, so it is hidden for the other
               // media.
               if (soundLayout.getVisibility() == View.GONE){
                   durationTag.setVisibility(View.GONE);
               }
               //根据数据显示不同的类型
                if (message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Sound) {
                    soundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no local copy yet, the file is downloaded into the internal
                            // cache Downloads folder and then played, and the bar is sized again.
                            // Otherwise the stored file is played directly.
                            if (StringUtils.isEmpty(message.getLocalFilePath())) {
                                soundProgress.setVisibility(View.VISIBLE);
                                String downloadPath = AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                RequestManager.getInstance().downloadFile(context, message.getFilePath(), downloadPath, localFileName(message.getFileName()),
                                        message.getFileType(), srNumber, srBusiness, new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                File localFile = new File(AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS), localFileName(message.getFileName()));
                                                playSound(localFile.getAbsolutePath());
                                                durationTag.setVisibility(message.getSoundDuration() == 0 ? View.GONE : View.VISIBLE);
                                                durationTag.setText(message.getSoundDuration() + "'");
                                                soundProgress.setVisibility(View.GONE);
                                                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                                int screenWidth = wm.getDefaultDisplay().getWidth();
                                                ViewGroup.LayoutParams lp = soundLayout.getLayoutParams();
                                                int duration = message.getSoundDuration();
                                                if (duration >= 25) {
                                                    lp.width = (int) (screenWidth * 70 / 100);
                                                } else if (duration > 4 && duration < 25) {
                                                    lp.width = (int)(screenWidth * duration / 25 * 70 / 100);
                                                } else {
                                                    lp.width = (int)(screenWidth * 15 /100);
                                                }
                                                soundLayout.setLayoutParams(lp);
                                            }
                                        });
                            } else {
                                playSound(message.getLocalFilePath());
                            }
                        }
                    });
                    // Bar width grows with duration. 25 s or more gives 70% of the screen width, 5
                    // to 24 s a linear share of that 70%, and 4 s or less a 15% floor. With
                    // integer math on a 1080 px screen, 10 s gives 1080*10/25 = 432, then *70/100
                    // = 302 px, and 3 s gives 162 px. A zero duration hides the tag.
                    durationTag.setVisibility(message.getSoundDuration() == 0 ? View.GONE : View.VISIBLE);
                    durationTag.setText(message.getSoundDuration() + "'");
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    ViewGroup.LayoutParams lp = soundLayout.getLayoutParams();
                    int duration=Integer.valueOf(message.getSoundDuration());
                    if (duration >= 25) {
                        lp.width = (int) (screenWidth * 70 / 100);
                    } else if (duration > 4 && duration < 25) {
                        lp.width = (int)(screenWidth * duration / 25 * 70 / 100);
                    } else {
                        lp.width = (int)(screenWidth * 15 /100);
                    }
                    soundLayout.setLayoutParams(lp);

                } else if (message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Picture) {
                    // When a recycled row is showing a different picture, it is reset to the
                    // placeholder so the old image does not linger while the new one loads. The
                    // tag then records which path this view now shows, and ImageLoadTask checks
                    // it.
                    if (null != photoView.getTag() && !photoView.getTag().equals(message.getLocalFilePath())) {
                        photoView.setBackgroundResource(R.drawable.media_chat_bg);
                    }
                    photoView.setTag(message.getLocalFilePath());
                    // The status is set to sending for the download so the spinner at the end of
                    // bind appears. The callback stores the local path, so later binds decode from
                    // disk instead of downloading again.
                    if (StringUtils.isEmpty(message.getLocalFilePath())) {
                        message.setMessageStatus("sending");
                        String downloadPath = AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        RequestManager.getInstance().downloadFile(context, message.getFilePath(), downloadPath, localFileName(message.getFileName()),
                                message.getFileType(), srNumber, srBusiness, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        File localFile = new File(AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS), localFileName(message.getFileName()));
                                        message.setLocalFilePath(localFile.getAbsolutePath());
                                        Bitmap bp = loadThumbnail(localFile.getAbsolutePath());
                                        photoView.setBackgroundDrawable(new BitmapDrawable(bp));
                                        message.setMessageStatus("sended");
                                        // The status was set to sended just above, so this always
                                        // hides the spinner.
                                        soundProgress.setVisibility(message.getMessageStatus().equals("sending") ? View.VISIBLE : View.GONE);

                                    }
                                });
                    } else {
                        // Decoding runs off the main thread; the result is dropped if the row is
                        // rebound to another path before it finishes.
                        new ImageLoadTask(photoView, new BitmapProvider() {
                            @Override
                            public Bitmap provide() {
                                return loadThumbnail(message.getLocalFilePath());
                            }
                        }).execute();
                    }

                    // Opens the zoom screen with a one-item list holding the local path.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<ImageItem> mSelectBitmap = new ArrayList<ImageItem>();
                            ImageItem item = new ImageItem();
                            item.isSelected = false;
                            item.sourcePath = message.getLocalFilePath();
                            mSelectBitmap.add(item);
                            Intent intent = new Intent(context, ImageZoomActivity.class);
                            intent.putExtra("image_list", (Serializable) mSelectBitmap);
                            context.startActivity(intent);
                        }
                    });

                } else if (message.getFilePathType() == ChatUtils.ChatFileTypeEnum.enum_Video) {

                    // Same placeholder-and-tag handling as for pictures, applied to the play
                    // button's background.
                    if (null != playView.getTag() && !playView.getTag().equals(message.getLocalFilePath())) {
                        playView.setBackgroundResource(R.drawable.media_chat_bg);
                    }
                    playView.setTag(message.getLocalFilePath());
                    // Only an existing local file gets a first-frame thumbnail; otherwise the
                    // placeholder stays.
                    if(StringUtils.isNotEmpty(message.getLocalFilePath())){
                        File f=new File(message.getLocalFilePath());
                        if(null!=f&&f.exists()) {
                            final String videoPath = message.getLocalFilePath();
                            new ImageLoadTask(playView, new BitmapProvider() {
                                @Override
                                public Bitmap provide() {
                                    Bitmap bp;
                                    // getFrameAtTime takes microseconds, so the frame comes from
                                    // the very start of the clip. The lock stops two tasks on this
                                    // holder from swapping the source between the two calls.
                                    synchronized (metadataRetriever) {
                                        metadataRetriever.setDataSource(videoPath);
                                        bp=metadataRetriever.getFrameAtTime(10);
                                    }
                                    return scaleBitmap(bp);
                                }
                            }).execute();
                        }
                    }
                    // Passes the case numbers, file type, local path, remote URL and bare file
                    // name to the player screen.
                    playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("srNumber",srNumber);
                            intent.putExtra("srBusiness",srBusiness);
                            intent.putExtra("fileType",message.getFileType());
                            intent.putExtra("fileLocalPath",message.getLocalFilePath());
                            intent.putExtra("fileUrl",message.getFilePath());
                            intent.putExtra("fileName",localFileName(message.getFileName()));
                            context.startActivity(intent);

                        }
                    });
                }
                // The long-press menu is bound on all three media views whatever the type; a
                // hidden view simply never receives the press.
                bindLongClickMenu(message, photoView, position, listener);
                bindLongClickMenu(message, soundLayout, position, listener);
                bindLongClickMenu(message, playView, position, listener);

               // Checked last so that it overrides the visibility set above, leaving only the
               // withdrawn prompt visible.
               if(message.isWithDraw()){
                   userLayout.setVisibility(View.GONE);
                   promptText.setVisibility(View.VISIBLE);
                   promptText.setText(context.getResources().getString(R.string.live_chat_withdrawn_message));
               }
               break;
           default:
               break;
       }
        historyLine.setVisibility(message.isShowLine()?View.VISIBLE:View.GONE);
        rightTime.setText(message.getCreationDate());
        // The tag marks that the portrait is already loaded into this holder's view, so it is
        // fetched once per holder rather than on every bind.
        if (headPhoto.getTag() == null) {
            ChatUtils.loadPortrait(context, headPhoto);
            headPhoto.setTag(this);
        }
        // Status drives these indicators for every user type: sending shows the spinner and failed
        // shows the retry icon.
        soundProgress.setVisibility("sending".equals(message.getMessageStatus()) ? View.VISIBLE : View.GONE);
        sendFailedIcon.setVisibility("failed".equals(message.getMessageStatus()) ? View.VISIBLE : View.GONE);

    }

    /**
     * Computes a bitmap off the main thread through a BitmapProvider. It sets the bitmap as the
     * target's background only if the view's tag still equals the tag captured at construction.
     * This keeps a recycled row from receiving an image meant for its previous message. A null key
     * skips that check.
     */
    public class ImageLoadTask extends AsyncTask {
        BitmapProvider provider;
        ImageView target;
        Object key;

        public ImageLoadTask(ImageView image, BitmapProvider bp) {
            this.target = image;
            this.provider = bp;
            // Captured now, before the row can be rebound and its tag changed.
            this.key = image.getTag();
        }

        protected Bitmap computeBitmap(Object... params) {
            return provider.provide();
        }

        protected void showBitmap(Bitmap bitmap) {
            // A null or recycled result, or a tag that changed meanwhile, leaves the view
            // untouched.
            if (bitmap != null && !bitmap.isRecycled() && (key == null || key.equals(target.getTag()))) {
                target.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the background thread; onPostExecute then hands the result to showBitmap on
            // the main thread.
            return computeBitmap(params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

    }

    /**
     * Supplies the bitmap for ImageLoadTask on a background thread, so implementations must not
     * touch views.
     */
    public interface BitmapProvider {
        Bitmap provide();
    }
}
