/*
 * Renders one chat row in a RecyclerView and wires up its interactions. bind fills the row through
 * bindMessage, which picks the service, user or prompt layout from the message user type, then
 * attaches the resend, long-press copy/withdraw menu and re-edit handlers. Service messages pass
 * through replaceImageTags, which turns [=ID=] codes into img tags, and then setHtmlContent, which
 * parses the HTML with HtmlImageGetter for cached images and adds tap-to-zoom spans. The content
 * view's tag holds the HTML last rendered, so a finished download renders the row again only if it
 * still shows that content.
 */
package com.huawei.livechatbundle.ui.liveChat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.TextSpanHelper;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.liveChat.ChatMessageCallback;
import com.huawei.livechatbundle.ui.liveChat.ChatMessageListener;
import com.huawei.livechatbundle.ui.liveChat.ChatPopupWindow;
import com.huawei.livechatbundle.ui.liveChat.ChatUtils;
import com.huawei.livechatbundle.ui.liveChat.StringResultListener;
import com.huawei.livechatbundle.vo.BaseMessageVO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView serviceIdText;
    private TextView serviceContentText;
    private ImageView serviceIcon;
    private TextView rightTime;
    private TextView leftTime;
    private CircleImageView headPhoto;
    private TextView userContentText;
    private ImageView sendFailedIcon;
    private ProgressBar sendingProgress;

    private RelativeLayout userLayout;
    private LinearLayout serviceLayout;
    private LinearLayout historyLine;
    private TextView promptText;
    /**
     * A new ChatPopupWindow replaces this on each long press, and the item click callback
     * dismisses whichever one was created last.
     */
    private ChatPopupWindow popupMenu;
    /**
     * Rebuilt on each long press; item clicks look up the chosen label here by index.
     */
    private List<String> menuItems;
    private List<String> contentMenuItems;
    private TextView reEditText;
    private View withDrawLayout;

    /**
     * The context is kept for resources, downloads and starting ImageZoomActivity. Every view is
     * looked up once, so bind can reuse them as the row is recycled.
     */
    public ChatViewHolder(final Context context, View itemView) {
        super(itemView);
        this.context = context;
        serviceIdText = (TextView) itemView.findViewById(R.id.serviceId);
        serviceContentText = (TextView) itemView.findViewById(R.id.serviceContent);
        serviceIcon = (ImageView) itemView.findViewById(R.id.iv_service_icon);
        rightTime = (TextView) itemView.findViewById(R.id.right_time);
        leftTime = (TextView) itemView.findViewById(R.id.left_time);

        headPhoto = (CircleImageView) itemView.findViewById(R.id.headPhoto);
        userContentText = (TextView) itemView.findViewById(R.id.userContent);
        sendFailedIcon = (ImageView) itemView.findViewById(R.id.sendFailed);
        sendingProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);

        userLayout = (RelativeLayout) itemView.findViewById(R.id.userLayout);
        serviceLayout = (LinearLayout) itemView.findViewById(R.id.serviceLayout);
        historyLine = (LinearLayout) itemView.findViewById(R.id.historyLine);
        promptText = (TextView) itemView.findViewById(R.id.tvPrompt);
        withDrawLayout = itemView.findViewById(R.id.ll_with_draw);
        reEditText = (TextView) itemView.findViewById(R.id.tv_reedit);
    }

    /**
     * Supplies images for Html.fromHtml from the downloads cache. On a miss it starts a download
     * and renders the content again once the file arrives, if the row still shows that content.
     */
    public class HtmlImageGetter implements Html.ImageGetter {
        /**
         * The target view whose tag is compared with htmlSource before a finished download renders
         * the row again.
         */
        private TextView textView;
        private String htmlSource;

        public HtmlImageGetter(TextView textView, String htmlSource) {
            this.textView = textView;
            this.htmlSource = htmlSource;
        }

        @Override
        public Drawable getDrawable(final String source) {
            String fileName = null;
            Drawable drawable = null;

            try {
                // The file name is the text between the last slash and the last question mark, or
                // up to the end when there is no question mark. Example: a/b/AB12.png?x=1 gives
                // AB12.png. When the last question mark comes before the last slash, substring
                // throws, the exception is caught and fileName stays null.
                int sindex = source.lastIndexOf("/");
                int eindex = source.lastIndexOf("?");
                if (eindex == -1) {
                    eindex = source.length();
                }
                fileName = source.substring(sindex + 1, eindex);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // An empty or unparsable name returns null, which leaves the image to Html's default
            // handling.
            if (!StringUtils.isNotEmpty(fileName))
                return drawable;

            // The same downloads cache that zoomSpan searches when an image is tapped.
            File dDir = AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS);

            // With no cache directory yet, the file is fetched. If the row still shows htmlSource,
            // the callback parses it again, which calls this getter and now finds the file.
            if (!dDir.exists() || !dDir.isDirectory()) {
                RequestManager.getInstance().downloadEdmFile(context, fileName, new ValueListener<String>() {
                    @Override
                    public void onValue(String s) {
                        if (htmlSource.equals(textView.getTag())) {
                            setHtmlContent(htmlSource);
                        }
                    }
                });
            } else {
                // A file matches when either name contains the other, so a cached file saved with
                // text around the name still counts. The first match in list order wins.
                for (String filePath : dDir.list()) {
                    if (filePath != null && fileName != null &&
                            (filePath.contains(fileName) || fileName.contains(filePath))) {
                        String path = new File(dDir, filePath).getAbsolutePath();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Reads only the dimensions, without decoding the pixels.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);

                        float be = 0f;
                        // be is the factor that brings the longer side down to 400. Example: 1200
                        // by 800 gives be 3.0 and bounds of 400 by 266; images within 400 on both
                        // sides keep be 0 and their own size.
                        if (opts.outWidth > 400 || opts.outHeight > 400) {
                            final float maxSize = 400f;
                            int max = Math.max(opts.outWidth, opts.outHeight);
                            be = max / maxSize;
                        }
                        opts.inSampleSize = (int) be;
                        // createFromPath decodes the whole file; the displayed size comes from
                        // setBounds below.
                        drawable = BitmapDrawable.createFromPath(path);
                        if (drawable == null) {
                            // A file that cannot be decoded ends the search with no image, and no
                            // download is started.
                            return null;
                        }
                        int width = opts.outWidth;
                        int height = opts.outHeight;
                        if (be > 0) {
                            height = (int) (height / be);
                            width = (int) (width / be);
                        }
                        drawable.setBounds(0, 0, width, height);
                        return drawable;
                    }
                }
                // No cached file matched, so it is fetched the same way as when the directory is
                // missing.
                RequestManager.getInstance().downloadEdmFile(context, fileName, new ValueListener<String>() {
                    @Override
                    public void onValue(String s) {
                        if (htmlSource.equals(textView.getTag())) {
                            setHtmlContent(htmlSource);
                        }
                    }
                });
            }
            // Null on a miss. The download callback renders the row again if it still shows
            // htmlSource, and that pass finds the file.
            return drawable;
        }
    }

    /**
     * Each of the three branches sets the visibility of the service, user, withdraw, prompt and
     * both time views, because a recycled holder keeps the previous message's state. A user type
     * other than "1", "2" or "3" changes only historyLine.
     */
    private void bindMessage(BaseMessageVO messageVO) {
        switch (messageVO.getMessageUserType()) {
            case "1":
                serviceLayout.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.GONE);

                serviceIdText.setText(messageVO.getMessageUserId());
                if ("CSE".equals(messageVO.getRoleType())) {
                    serviceIcon.setImageResource(R.drawable.icon_cse);
                } else if ("CCR".equals(messageVO.getRoleType())) {
                    serviceIcon.setImageResource(R.drawable.icon_ccr);
                }

                // Rewrites the content of the message object itself, so later binds of the same
                // message already see the replaced code.
                if (messageVO.getContent().contains("[/:<]")) {
                    messageVO.setContent(messageVO.getContent().replace("[/:<]", "[/:ZJ]"));
                }
                String replaceContent = replaceImageTags(messageVO.getContent());
                setHtmlContent(replaceContent);

                leftTime.setText(messageVO.getCreationDate());
                rightTime.setVisibility(View.GONE);
                promptText.setVisibility(View.GONE);
                leftTime.setVisibility(View.VISIBLE);
                withDrawLayout.setVisibility(View.GONE);
                break;
            case "2":
                serviceLayout.setVisibility(View.GONE);

                // The tag marks that the portrait has been loaded, so a recycled holder does not
                // load it again.
                if (headPhoto.getTag() == null) {
                    ChatUtils.loadPortrait(context, headPhoto);
                    headPhoto.setTag(messageVO);
                }
                // A withdrawn message hides the bubble and shows the withdraw notice instead, with
                // re-edit shown only when isShowEdit allows it.
                userLayout.setVisibility(messageVO.isWithDraw() ? View.GONE : View.VISIBLE);
                if (!messageVO.isWithDraw()) {
                    userContentText.setText(TextSpanHelper.getInstance().buildSpannable(context, messageVO.getContent()));
                    // Status "sending" shows the progress bar and "failed" shows the retry icon;
                    // any other status hides both.
                    sendingProgress.setVisibility(messageVO.getMessageStatus().equals("sending") ? View.VISIBLE : View.GONE);
                    sendFailedIcon.setVisibility(messageVO.getMessageStatus().equals("failed") ? View.VISIBLE : View.GONE);
                    rightTime.setText(messageVO.getCreationDate());
                    withDrawLayout.setVisibility(View.GONE);
                } else {
                    withDrawLayout.setVisibility(View.VISIBLE);
                    //用户是否可以重新编辑
                    reEditText.setVisibility(messageVO.isShowEdit() ? View.VISIBLE : View.GONE);
                }
                promptText.setVisibility(View.GONE);
                rightTime.setVisibility(View.VISIBLE);
                leftTime.setVisibility(View.GONE);
                break;
            case "3":
                serviceLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                withDrawLayout.setVisibility(View.GONE);
                leftTime.setVisibility(View.GONE);
                rightTime.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(messageVO.getContent())) {
                    promptText.setVisibility(View.VISIBLE);
                    // Prompt content is parsed without an image getter or tag handler, so it gets
                    // neither cached images nor zoom spans.
                    promptText.setText(Html.fromHtml(messageVO.getContent()));
                } else {
                    promptText.setVisibility(View.GONE);
                }
                break;
        }
        // Applied after the switch, so it runs for every user type.
        historyLine.setVisibility(messageVO.isShowLine() ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses with HtmlImageGetter and a tag handler, then adds tap-to-zoom to images. The
     * result always goes into serviceContentText.
     */
    private void setHtmlContent(String source) {
        // Tagging first lets HtmlImageGetter's download callbacks check, when they fire, whether
        // this row still shows source.
        serviceContentText.setTag(source);
        Spanned spanned = Html.fromHtml(source, new HtmlImageGetter(serviceContentText, source), new Html.TagHandler() {

            @Override
            public void handleTag(boolean opening, String tag,
                                  Editable output, XMLReader xmlReader) {
                if (tag.toLowerCase().equals("img")) {
                    int len = output.length();
                    ImageSpan[] spans = output.getSpans(len - 1, len, ImageSpan.class);
                    ImageSpan image = spans[0];
                    String source = image.getSource();
                    int slashIndex;
                    int qIndex;
                    final String fileName;
                    try {
                        slashIndex = source.lastIndexOf("/");
                        qIndex = source.lastIndexOf("?");
                        if (qIndex == -1) {
                            qIndex = source.length();
                        }
                        fileName = source.substring(slashIndex + 1, qIndex);
                        output.setSpan(zoomSpan(fileName), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Html.fromHtml handles img tags itself and does not pass them to the tag handler, so
        // each ImageSpan gets its ClickableSpan here.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Names are parsed as in HtmlImageGetter. A source whose last question mark comes before
        // its last slash throws, and that image is left without a zoom span.
        for (ImageSpan image : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            String imageSource = image.getSource();
            try {
                int qIndex = imageSource.lastIndexOf("?");
                final String fileName = imageSource.substring(imageSource.lastIndexOf("/") + 1,
                        qIndex == -1 ? imageSource.length() : qIndex);
                builder.setSpan(zoomSpan(fileName), builder.getSpanStart(image), builder.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        spanned = builder;

        // TextSpanHelper builds the final text from the spanned result. LinkMovementMethod is what
        // makes the ClickableSpans respond to taps.
        SpannableString spannableString = TextSpanHelper.getInstance().buildSpannable(context, spanned);
        serviceContentText.setMovementMethod(LinkMovementMethod.getInstance());
        serviceContentText.setText(spannableString);
    }

    /**
     * Only the file name is captured now; the cache is searched when the image is tapped, so an
     * image downloaded after rendering can still open. Each file whose name contains fileName
     * starts its own ImageZoomActivity with a one-item list.
     */
    private ClickableSpan zoomSpan(final String fileName) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                File dDir = AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS);
                for (String path : dDir.list()) {
                    if (path.contains(fileName)) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = new File(dDir, path).getAbsolutePath();
                        List<ImageItem> selectList = new ArrayList<>();
                        selectList.add(item);
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        intent.putExtra("image_list", (Serializable) selectList);
                        intent.putExtra("current_img_position", 0);
                        context.startActivity(intent);
                    }
                }
            }
        };
    }

    // Turns [=ID=] tags into <img> tags pointing at the configured endpoint
    private String replaceImageTags(String content) {
        // Matches only uppercase letters and digits between [= and =]. Example: with endpoint E,
        // hi [=AB1=] becomes hi <img src="E/AB1">. Since replace changes every copy of the matched
        // text at once, later finds of the same code change nothing.
        Pattern p = Pattern.compile("\\[=[0-9A-Z]+=]");
        Matcher m = p.matcher(content);
        String replaceContent = content;
        while (m.find()) {
            String matchStr = m.group();
            String replaceStr = matchStr.replaceAll("\\[=", "<img src=\"" + AppConfig.getInstance().getEdmEndpoint() + "/")
                    .replaceAll("=]", "\">");
            replaceContent = replaceContent.replace(matchStr, replaceStr);
        }
        return replaceContent;
    }

    /**
     * @param callback  重新发送消息回调
     * @param listener  消息长按点击回调
     */
    public void bind(final BaseMessageVO messageVO, final int position,
                     final ChatMessageCallback callback,
                     final ChatMessageListener listener,
                     final StringResultListener resultListener) {
        // bindMessage runs first. The listeners below are set anew on every bind, so they capture
        // the current messageVO and position.
        bindMessage(messageVO);

        // Tapping the failed icon switches to the sending state at once and hands the message to
        // callback.onMessageReceived to be sent again.
        sendFailedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFailedIcon.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
                callback.onMessageReceived(messageVO);
            }
        });

        userContentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only user messages get this menu. Copy is always offered; withdraw is added only
                // within 2 minutes of creationDate and when the status is sended or history.
                if (messageVO.getMessageUserType().equals("2")) {
                    popupMenu = new ChatPopupWindow(context);
                    menuItems = new ArrayList<>();
                    menuItems.add(context.getResources().getString(R.string.live_chat_copy));
                    if (menuItems != null && DateUtils.isWithinMinutesOf(messageVO.getCreationDate(), 2L)
                            && ("sended".equals(messageVO.getMessageStatus()) || "history".equals(messageVO.getMessageStatus()))) {
                        menuItems.add(context.getResources().getString(R.string.live_chat_withdraw));
                    }
                    popupMenu.show(userContentText, menuItems, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The chosen label string, not the index, tells listener which action
                            // was picked.
                            listener.onMessage(messageVO, menuItems.get(i), position);
                            popupMenu.dismiss();
                        }
                    });
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        serviceContentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Service bubbles offer copy only.
                popupMenu = new ChatPopupWindow(context);
                contentMenuItems = new ArrayList<>();
                contentMenuItems.add(context.getResources().getString(R.string.live_chat_copy));
                popupMenu.show(serviceContentText, contentMenuItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Overwrites the message content with the rendered plain text before
                        // reporting, so the copied text carries no HTML tags; the message object
                        // keeps this text afterwards.
                        messageVO.setContent(serviceContentText.getText().toString());
                        listener.onMessage(messageVO, contentMenuItems.get(i), position);
                        popupMenu.dismiss();
                    }
                });
                return false;
            }
        });

        // Re-edit passes the withdrawn message's content back through resultListener, and the null
        // check allows that listener to be absent.
        if (messageVO.isWithDraw()) {
            reEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resultListener != null) {
                        resultListener.onResult(messageVO.getContent());
                    }
                }
            });
        }
    }
}
