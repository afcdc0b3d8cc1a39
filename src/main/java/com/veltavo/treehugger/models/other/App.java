/*
 * Holds the app-level configuration parsed from a map of string attributes and serves as the
 * registry for the app's blocks, views and data sources. The constructor passes the map to
 * setAttributes, which copies known keys into fields and derives lighter gradient centre colours
 * from the focus and selection colours. Blocks, views and data sources are added later through the
 * put methods and looked up by ID, and views can also be looked up by name. The navigation object
 * is created lazily by the first getNav call that passes attributes, and getDescription walks all
 * of these to build one debug string.
 */
package com.veltavo.treehugger.models.other;

import android.graphics.Color;
import android.text.TextUtils;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.util.Util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class App extends EventHandler {
	private static final String CLASSTAG = App.class.getSimpleName();
	/**
	 * Returned by getMapApiKey instead of the configured key whenever AppResource reports an ad
	 * hoc build.
	 */
	private static final String MAP_API_KEY_DEBUG = "YOUR_MAP_API_KEY";
	private String appID;
	private String bundleIdentifier;
	private String build;
	private String xmlVersion;
	private String name;
	private String reportingDomain;
	private String version;
    private String mMapApiKey;

	private Nav nav;
	/**
	 * Each registry map is keyed by the object's own ID, so adding a second object with an
	 * existing ID replaces the first.
	 */
	private HashMap<String, DataSource>     dataSourcesByID = new HashMap<String, DataSource>();
	private HashMap<String, Block>          blocksByID      = new HashMap<String, Block>     ();
	private HashMap<String, ESView>         viewsByID       = new HashMap<String, ESView>    ();
	private boolean                         hideStatusBar;
	private boolean                         hideSettingsMenu;
	private boolean                         menuNavigation;
	private int mUpdateNoticePos;
	/**
	 * Maps a view's name to its ID and is filled by putView together with viewsByID. When two
	 * views share a name, the last one added wins.
	 */
	private HashMap<String, String> viewIdByName = new HashMap<String, String>();
    /**
     * Default selection and focus colours, each with a lighter centre shade. They apply until
     * setAttributes finds "selectionColor" or "focusColor".
     */
    private int mSelectedColor = Color.parseColor("#FFAE00");
    private int mSelectedCenterColor = Color.parseColor("#FFC700");
    private int mFocusColor = Color.parseColor("#FF6C00");
    private int mFocusCenterColor = Color.parseColor("#FF9000");
    private String mAkamaiSalt;
    /**
     * Stays 0 when the attributes have no "akamaiUrlWindow" key. setAttributes sets it to 600 when
     * the key is present but its value is empty or not all digits.
     */
    private long mAkamaiAuthWindow;
    private String mRhythmLaunchId;
    private boolean mRequestTestAds;

    public App(){}

	/**
	 * A null map leaves every field at its default value.
	 */
	public App(HashMap<String, String> attributesMap){
		this();
        if(attributesMap != null) {
            setAttributes(attributesMap);
        }
	}

    public static final String UPDATE_NOTIFICATION_POSITION = "updateNoticePosition";
    /**
     * Becomes true once either row colour is configured, which tells callers that the default
     * colours were overridden.
     */
    private boolean mHasRowColor = false;

    /**
     * Most keys match case-insensitively. "hideSettingsMenu", "menuNavigation", the update-notice
     * key and every key checked after them must match exactly. Unknown keys are ignored.
     */
    private void setAttributes(HashMap<String, String> attributesMap) {
        Iterator<String> iterator = attributesMap.keySet().iterator();
        String name;
        String val;
        while(iterator.hasNext()){
            name = iterator.next();
            val = attributesMap.get(name);

            if(      "version"        .equalsIgnoreCase(name)) { version         = val;                    }
            else if( "build"          .equalsIgnoreCase(name)) { build           = val;                    }
            else if( "xv"             .equalsIgnoreCase(name)) { xmlVersion      = val;                    }
            else if( "name"           .equalsIgnoreCase(name)) { this.name       = val;                    }
            else if( "id"             .equalsIgnoreCase(name)) { appID           = val;                    }
            else if( "hideStatusBar"  .equalsIgnoreCase(name)) { hideStatusBar   = Util.getBool(val);      }
            else if( "androidMapKey"       .equalsIgnoreCase(name)) { mMapApiKey        = val;               }
            else if( "reportingDomain".equalsIgnoreCase(name)) { reportingDomain = val;                    }
            else if( "hideSettingsMenu".equals(name))          { hideSettingsMenu = Util.getBool(val);     }
            else if( "menuNavigation" .equals(name))           { menuNavigation   = Util.getBool(val);     }
            else if(UPDATE_NOTIFICATION_POSITION.equals(name)) { mUpdateNoticePos = Util.zeroIfNotValid(val); }
            else if( "focusColor" .equals(name)) {
                if (!TextUtils.isEmpty(val)) {
                    // Only the first seven characters are kept, the leading character plus the six
                    // hex digits that getGradientColor reads. A longer value is cut before
                    // Color.parseColor sees it.
                    String sub = val.length() > 7 ? val.substring(0, 7) : val;
                    mFocusColor = Color.parseColor(sub);
                    mFocusCenterColor = getGradientColor(sub);
                    mHasRowColor = true;
                }
            }
            else if( "selectionColor" .equals(name)) {
                if (!TextUtils.isEmpty(val)) {
                    String sub = val.length() > 7 ? val.substring(0, 7) : val;
                    mSelectedColor = Color.parseColor(sub);
                    mSelectedCenterColor = getGradientColor(sub);
                    mHasRowColor = true;
                }
            } else if("akamaiUrlWindow".equals(name)) {
                if(!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                 // isDigitsOnly accepts only digit characters, so a value such as "-5" or "1.5"
                 // falls through to the 600 default.
                 mAkamaiAuthWindow = Long.parseLong(val);
                } else {
                    mAkamaiAuthWindow = 600;
                }
            } else if("akamaiUrlSalt".equals(name)) {
                mAkamaiSalt = val;
            } else if("rhythmLaunchId".equals(name)) {
                mRhythmLaunchId = val;
            } else if("requestTestAds".equals(name)) {
                mRequestTestAds = Util.getBool(val);
            }
        }
    }

    public boolean hasRowColor(){
        return mHasRowColor;
    }

    /**
     * Scales each RGB channel of a "#RRGGBB" string by 1.25, truncating the result, and rebuilds
     * the colour. For example, "#806040" gives 160, 120 and 80, which becomes "#a07850". Channels
     * above 204 scale to three hex digits and are rewritten as "F" followed by the last digit:
     * 0xFF becomes 318, which is "13e", which becomes "Fe".
     */
    private int getGradientColor(String color) {
        int red = (int)(Integer.parseInt(color.substring(1, 3), 16) * 1.25);
        int green = (int)(Integer.parseInt(color.substring(3, 5), 16) * 1.25);
        int blue = (int)(Integer.parseInt(color.substring(5, 7), 16) * 1.25);

        String redString = Integer.toHexString(red);
        String greenString = Integer.toHexString(green);
        String blueString = Integer.toHexString(blue);
        // Pads single-digit values so that each channel is two characters long; for example, 0x04
        // scales to 5, which becomes "05".
        if(redString.length() == 1) redString = "0" + redString;
        if(greenString.length() == 1) greenString = "0" + greenString;
        if(blueString.length() == 1) blueString = "0" + blueString;

        if(redString.length() == 3) redString = "F" + redString.substring(2);
        if(greenString.length() == 3) greenString = "F" + greenString.substring(2);
        if(blueString.length() == 3) blueString = "F" + blueString.substring(2);

        return Color.parseColor("#" + redString + greenString + blueString);
    }

    public Nav getNav(){
		return nav;
	}

	/**
	 * Creates the Nav only on the first call. Later calls return that same object and ignore the
	 * map they are given.
	 */
	public Nav getNav(HashMap<String, String> attributesMap){
		if(nav == null){
			nav = new Nav(attributesMap);
		}
		return nav;
	}

	// Getters and Setters
	public String getVersion()                  { return version;                      }
	public void setVersion(final String version){ this.version         = version;         }
	public String getName()                     { return name;                         }
	public void setName(final String name)      { this.name            = name;            }
	public String getReportingDomain()          { return reportingDomain;              }
	public String getAppID()                    { return appID;                        }
	public void setAppID(final String appID)    { this.appID           = appID;           }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public void setBundleIdentifier(final String bundleIdentifier){ this.bundleIdentifier  = bundleIdentifier; }

	public String getBuild()                    { return build;                        }
	public void setBuild(final String build)    { this.build           = build;           }
	public String getXv()                       { return xmlVersion;                   }
	public void setXv(final String xmlVersion)  { this.xmlVersion      = xmlVersion;      }
	public String getMapApiKey()                    { return AppResource.getInstance().isAdHocBuild() ? MAP_API_KEY_DEBUG : mMapApiKey;                       }
    public void setMapApiKey(final String mapApiKey)   { this.mMapApiKey         = mapApiKey;          }
    public boolean isHideStatusBar()            { return hideStatusBar;                }
    public boolean isHideSettingsMenu()         { return hideSettingsMenu;             }
    public boolean isMenuNavEnabled()           { return menuNavigation;               }
    public int getUpdateNoticePos()             { return mUpdateNoticePos;             }

	public void putBlock(final Block block){
		// Stores the block under its getBlockID() value, replacing any block already stored under
		// that ID.
		blocksByID   .put(block   .getBlockID(), block);
	}

	public Block getBlockByBlockID(final String blockID){
		return blocksByID.get(blockID);
	}

	public Collection<Block> getBlocksByIdList(){
		return this.blocksByID.values();
	}

	public void putView(final ESView view){
		// Fills both maps so the view can be found by its ID or by its name.
		viewsByID.put(view.getViewID(), view);
		this.viewIdByName.put(view.getName(), view.getViewID());
	}

	public ESView getViewByViewID(final String viewID){
		return this.viewsByID.get(viewID);
	}

	public String getViewIdByViewName(final String name) {
		return viewIdByName.get(name);
	}

	public void putDataSource(final DataSource dataSource){
		dataSourcesByID.put(dataSource.getDataSourceID(), dataSource);
	}

	public HashMap<String, DataSource> getDataSources(){
		// Returns the map itself, so any changes the caller makes also change this registry.
		return this.dataSourcesByID;
	}

	public DataSource getDataSourceByDataSourceID(final String dataSourceID){
		return dataSourcesByID.get(dataSourceID);
	}

    public int getSelectedColor(){
        return mSelectedColor;
    }

    public int getSelectedCenterColor(){
        return mSelectedCenterColor;
    }

    public int getFocusColor(){
        return mFocusColor;
    }

    public int getFocusCenterColor(){
        return mFocusCenterColor;
    }

    public String getAkamaiSalt() {
        return mAkamaiSalt;
    }

    public long getAkamaiAuthWindow() {
        return mAkamaiAuthWindow;
    }

    public String getRhythmLaunchId() {
        return mRhythmLaunchId;
    }

	@Override
	public String getDescription(){
		// Builds a multi-line dump in this order: the app's own fields, the inherited description,
		// the nav, then one line for each data source name, block and view, in HashMap order.
		String blockString = CLASSTAG +
				" id=\""      + appID      + "\"" +
				" version=\"" + version    + "\"" +
				" name=\""    + name       + "\"" +
				" hidestatusbar=\""    + hideStatusBar;

		blockString += super.getDescription();
		blockString += nav          .getDescription();

		for(DataSource dataSource : dataSourcesByID.values()){
			blockString += "\n" + dataSource.getName();
		}

		for(String blockID : blocksByID.keySet()){
			blockString += "\n" + blocksByID.get(blockID).getDescription();
		}

		for(String viewID : viewsByID.keySet()){
			blockString += "\n" + viewsByID.get(viewID).getDescription();
		}

		return blockString;
	}

	@Override
	public String getTrackingID(){
		return "a";
	}

	@Override
	public String getTrackingType(){
		return this.appID;
	}

    public void setRequestTestAds(boolean requestTestAds){
        mRequestTestAds = requestTestAds;
    }

    public boolean isRequestTestAds(){
        return mRequestTestAds;
    }

}
