/*
 * Describes a block that sends a remote request and shows its result. It covers the request URL
 * and method, response type and parser, status-code keys, image names, a data source, and
 * image-strip layout values. Its settings, typed as RemoteQuerySetting, are split into inputs and
 * outputs by which field each one fills. Most string getters pass through blankIfNull; the
 * loading-image crop and gravity getters do not.
 */
package com.veltavo.treehugger.models.blocks;

import android.text.TextUtils;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.settings.RemoteQuerySetting;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RemoteQueryBlock extends Block {

    @Override
    public String getType() { return "remoteQuery"; }

    @Override
    public Class getSettingClass() {
        return RemoteQuerySetting.class;
    }

    @Override
    public boolean showsDataLoadingIndicator() {
        // Replaces Block's indicator choice with the boolean "showBusyIndicator" attribute.
        return Util.getBool( expandKey( "showBusyIndicator" ) );
    }

    // Request Attributes

    public String getUrl() {
        return Util.blankIfNull( expandKey( "url" ) );
    }

    public String getRequestMethod() {
        return Util.blankIfNull( expandKey( "method" ) );
    }

    public String getImageBlockID() {
        return Util.blankIfNull( expandKey( "image" ) );
    }

    public String getImageName() {
        return Util.blankIfNull( expandKey( "imageName" ) );
    }

    public String getImageFilename() {
        return Util.blankIfNull( expandKey( "imageFilename" ) );
    }

    public String getResponseType() {
        return Util.blankIfNull( expandKey( "responseType" ) );
    }

    public String getResponseParser() {
        return Util.blankIfNull( expandKey( "responseParser" ) );
    }

    public String getStatusCodeKey() {
        return Util.blankIfNull( expandKey( "statusCodeKey" ) );
    }

    public String getStatusCodeReasonKey() {
        return Util.blankIfNull( expandKey( "statusCodeReasonKey" ) );
    }

    public List<RemoteQuerySetting> getInputSettings() {
        List<RemoteQuerySetting> inputSettings = new ArrayList<RemoteQuerySetting>();
        // Each entry from getSettings is cast to RemoteQuerySetting. A setting counts as an input
        // when its name is non-empty, and TextUtils.isEmpty treats null and "" alike.
        for ( Setting settingDefault : getSettings() ) {
            RemoteQuerySetting setting = (RemoteQuerySetting) settingDefault;
            if ( !TextUtils.isEmpty( setting.getName() ) ) {
                inputSettings.add( setting );
            }
        }
        return inputSettings;
    }

    public List<RemoteQuerySetting> getOutputSettings() {
        List<RemoteQuerySetting> outputSettings = new ArrayList<RemoteQuerySetting>();
        for ( Setting settingDefault : getSettings() ) {
            RemoteQuerySetting setting = (RemoteQuerySetting) settingDefault;
            // Outputs are chosen by a non-empty key, regardless of the name. A setting with both
            // name and key appears in both lists, and one with neither appears in none.
            if ( !TextUtils.isEmpty( setting.getKey() ) ) {
                outputSettings.add( setting );
            }
        }
        return outputSettings;
    }

    // Data

    public DataSourcePath getDataSource() {
        return new DataSourcePath( expandKey( "dataSource" ) );
    }

    // Layout

    public String getImageSource() {
        return Util.blankIfNull( expandKey( "imageSource" ) );
    }

    public String getLoadingImage() {
        return Util.blankIfNull( expandKey( "loadingImage" ) );
    }

    public String getLoadingImageCrop() {
        // Not passed through blankIfNull, so this returns null whenever expandKey does. The
        // gravity getter below behaves the same way.
        return expandKey( "loadingImageCrop" );
    }

    public String getLoadingImageGravity() {
        return expandKey( "loadingImageGravity" );
    }

    public int getImageWidth() {
        // Only the image width is scaled through getScaledDimension. The margins and spacing below
        // are returned as zeroIfNotValid gives them.
        return AppResource.getInstance().getScaledDimension( Util.zeroIfNotValid( expandKey( "imageWidth" ) ) );
    }

    public int getTopMargin() {
        return Util.zeroIfNotValid( expandKey( "topMargin" ) );
    }

    public int getBottomMargin() {
        return Util.zeroIfNotValid( expandKey( "bottomMargin" ) );
    }

    public int getLeftMargin() {
        return Util.zeroIfNotValid( expandKey( "leftMargin" ) );
    }

    public int getRightMargin() {
        return Util.zeroIfNotValid( expandKey( "rightMargin" ) );
    }

    public int getImageSpacing() {
        return Util.zeroIfNotValid( expandKey( "imageSpacing" ) );
    }

    public boolean getAutoScroll() {
        // The key is "autoscroll", all lowercase.
        return Util.getBool( expandKey( "autoscroll" ) );
    }

}
