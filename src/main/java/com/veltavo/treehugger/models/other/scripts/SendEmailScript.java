/*
 * Builds an email share intent from the script's expanded attributes and hands it to a system
 * chooser. Subject, body, recipient and the html flag come from expandKey; with html on, the body
 * has each img tag replaced by its src text and is passed through Html.fromHtml, and the type
 * becomes text/html instead of message/rfc822. If storage is available and the named block has a
 * controller, that block's current bitmap is written as a PNG into the SD-card temp directory and
 * attached as a file stream. The share is logged to TrackingMgr after the chooser is started.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.reporting.ReportingMgr;
import com.veltavo.treehugger.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Send an email.
 */
public class SendEmailScript extends Script {
    private static final String CLASS_TAG = SendEmailScript.class.getSimpleName();

    /**
     * Delimiter that swapImgSrc splits on; it is case-sensitive, so an uppercase tag is not split
     * out.
     */
    private static final String IMG_TAG = "<img";

    @Override
    public String getType() {
        return "email";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // send an intent to the chooser
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(getMimeType());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        String body = getBody();
        // isHtmlFormatting expands the "html" key on each call, and getMimeType above makes a
        // second call, so both must agree for the type and body format to match.
        if (isHtmlFormatting()) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(swapImgSrc(body)));
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        }

        // Null only when "to" expands to null; an empty string still yields a one-element array
        // and is added.
        String[] toAddresses = getToAddresses();
        if (toAddresses != null && toAddresses.length > 0) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, toAddresses);
        }

        // The attachment is attempted only when Util.hasStorage(true) reports true; without it the
        // email is sent as text alone.
        if (Util.hasStorage(true)) {
            // locate the image if any
            AppViewControllerActivity appActivity = (AppViewControllerActivity) context;
            // A blank block id from getImageBlockId still goes to the lookup; a null controller
            // means no attachment.
            final BlockViewController controller = appActivity.getControllerForBlock(getImageBlockId());

            if (controller != null) {
                String fileName = getImageFileName();

                // append a random number to the filename
                Random generator = new Random();
                // nextInt(99) returns 0 to 98, so a filename of "photo" becomes, for example,
                // "photo-42.png".
                int randInt = generator.nextInt(99);
                fileName += randInt + ".png";

                // generate path
                String url = AppResource.getTempDirSDCard()
                        + "/" + fileName;
                final File file = new File(url);

                try {
                    // create file
                    new File(AppResource.getTempDirSDCard()).mkdirs();
                    // createNewFile returns false when the name already exists; that is ignored,
                    // and the FileOutputStream below truncates the file anyway.
                    file.createNewFile();
                    // Marks the temp file for removal when the VM exits normally, not when the
                    // mail app has finished reading it.
                    file.deleteOnExit();

                    // write the image out here, so the chooser opens on the whole file
                    Bitmap image = controller.getCurrentImage();
                    if (image != null) {
                        // write image
                        try {
                            // Output is buffered in 8096-byte chunks; close also flushes, and the
                            // explicit flush only makes the order clear.
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 8096);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                            bos.close();

                        } catch (IOException e) {
                            LogMgr.warn(CLASS_TAG, e);
                        } finally {
                            // Recycled in finally whether or not the write worked, so the bitmap
                            // from getCurrentImage must not be drawn after this.
                            image.recycle();
                        }
                    }
                    // Added even when the image was null or the write failed, in which case the
                    // attached file is empty; it is skipped only if creating the file throws.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
                } catch (IOException e) {
                    LogMgr.warn(CLASS_TAG, e);
                }
            }
        }

        // Request code 1234 identifies this chooser's result in the activity's onActivityResult.
        context.startActivityForResult(Intent.createChooser(sendIntent, "Select email application."), 1234);
        // Logged with an Unknown result because the outcome of the chooser is not known when it
        // starts.
        TrackingMgr.getInstance().logShare("email", getReportingValue(), ReportingMgr.ReportingLogResult.Unknown);
        return true;
    }

    /**
     * Wraps the single expanded "to" value in an array for EXTRA_EMAIL; it is not split on commas.
     */
    private String[] getToAddresses() {
        String[] result = null;
        String to = expandKey("to");
        if (to != null) {
            result = new String[1];
            result[0] = to;
        }
        return result;
    }

    private String getSubject() {
        return Util.blankIfNull(expandKey("subject"));
    }

    private String getBody() {
        return Util.blankIfNull(expandKey("body"));
    }

    private String getImageBlockId() {
        return Util.blankIfNull(expandKey("block"));
    }

    private boolean isHtmlFormatting() {
        return Util.getBool(expandKey("html"));
    }

    private String getMimeType() {
        return (isHtmlFormatting()) ? "text/html" : "message/rfc822";
    }

    /**
     * Falls back to "attachment" when unset or empty; the trailing dash separates the random
     * suffix added in exec, giving names like "attachment-7.png".
     */
    private String getImageFileName() {
        String result = expandKey("filename");
        if (result == null || result.length() == 0) {
            result = "attachment";
        }
        return result + "-";
    }

    /**
     * Splitting on "<img" puts every tag in its own piece. Trace for Hi <img src="a.png"> there:
     * the pieces are "Hi " and " src="a.png"> there"; the first is kept whole, the second yields
     * a.png plus the text after its first '>', giving "Hi a.png there". When no tag is present the
     * body is returned unchanged.
     */
    public static String swapImgSrc(String body) {
        String[] imgArr = body.split(IMG_TAG);
        if (imgArr.length > 1) {
            StringBuilder articleBuilder = new StringBuilder();
            boolean isFirst = true;
            for (int i = 0; i < imgArr.length; i++) {
                String imgLine = imgArr[i];

                int srcIndex = imgLine.indexOf("src=");
                // The first piece is the text before any tag, so it is never parsed for src. A
                // later piece without "src=" is appended whole, without its "<img" prefix.
                if (!isFirst && srcIndex != -1) {
                    srcIndex = srcIndex + 4;
                    // A single or double quote after "src=" encloses the value.
                    String quoteChar = imgLine.substring(srcIndex, srcIndex + 1);
                    String srcStr;
                    if (quoteChar.equals("\"") || quoteChar.equals("'")) {
                        srcStr = imgLine.substring(srcIndex + 1, imgLine.indexOf(quoteChar, srcIndex + 1));
                    } else {
                        // An unquoted value runs to the next space or the tag's end.
                        srcStr = imgLine.substring(srcIndex).split("[\\s>]", 2)[0];
                    }
                    // The first '>' in the piece closes the tag; everything after it is ordinary
                    // text that follows the image.
                    int endIndex = imgLine.indexOf(">");
                    articleBuilder.append(srcStr);
                    String postString = imgLine.substring(endIndex + 1);
                    if (postString != null && postString.length() > 0) {
                        articleBuilder.append(postString);
                    }

                } else {
                    articleBuilder.append(imgLine);
                    isFirst = false;
                }
            }
            body = articleBuilder.toString();
        }
        return body;
    }
}
