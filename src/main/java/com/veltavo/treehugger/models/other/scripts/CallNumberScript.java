/*
 * Script of type "call" that places a phone call to the expanded "number" by starting an
 * ACTION_CALL intent with a tel URI. ACTION_CALL dials directly, so the app needs the CALL_PHONE
 * permission.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veltavo.treehugger.util.Util;

public class CallNumberScript extends Script {
    @Override
    public String getType() {
        return "call";
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as "#"
        // are not read as a fragment.
        Intent sendIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", getNumber(), null));
        context.startActivity(sendIntent);
        return true;
    }

    private String getNumber() {
        return Util.blankIfNull(expandKey("number"));
    }
}
