/*
 * Base model for screen blocks: it holds a string attribute map plus a list of Settings, and its
 * getters turn attributes into colors, scaled sizes, data-source paths and flags, mostly after
 * template expansion. A static registry is filled once at class load by instantiating each named
 * subclass and asking its type. getBlockWithAttributes uses that registry to pick the concrete
 * class from the "type" attribute, and falls back to UnimplementedBlock when it finds none.
 * Subclasses supply getType and getSettingClass, and the registry needs each of them to have a
 * public no-argument constructor.
 */
package com.veltavo.treehugger.models.blocks;

import android.view.ViewGroup.LayoutParams;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.EventHandler;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Block extends EventHandler {

    public static final String ACTION_SHEET = "actionSheet";
    public static final String AD_MARVEL_AD = "adMarvelAd";
    public static final String BUTTON_ROW = "buttonRow";
    public static final String CAROUSEL = "carousel";
    public static final String CATEGORY_LIST = "categoryList";
    public static final String CHAT_COMMENT = "chatComment";
    public static final String CHAT_DISPLAY = "chatDisplay";
    public static final String COMPOSITE_IMAGE = "compositeImage";
    public static final String COVER_FLOW = "carousel3D";
    public static final String CONTAINER = "container";
    public static final String DATE_BAR = "dateBar";
    public static final String DATABASE_IMAGE = "databaseImage";
    public static final String DIALOG = "dialog";
    public static final String EMBEDDED_BROWSER = "embeddedBrowser";
    public static final String EMPTY = "empty";
    public static final String FORMATTED_LIST = "formattedList";
    public static final String FAVORITE_LIST_OLD = "favoritesList";
    public static final String FAVORITE_LIST = "favoritesList2";
    public static final String FORM_INPUT = "formInput";
    public static final String GOOGLE_AD = "googleAd";
    public static final String HEADLINE_LIST = "headlineList";
    public static final String HORIZONTAL_PANEL = "horizontalPanel";
    public static final String HTML = "html";
    public static final String IMAGE = "image";
    protected static final String CAPTION_BACKGROUND_COLOR = "captionBackgroundColor";
    protected static final String CAPTION_FONT = "captionFont";
    protected static final String CAPTION_POSITION = "captionPosition";
    public static final String IMAGEGALLERY = "imageGallery";
    public static final String IMAGEGALLERY_INTERSTITIAL = "ImageGalleryInterstitial";
    public static final String IMAGEGALLERY_RHYTHM = "ImageGalleryRhythm";
    public static final String JUMPTAP_AD = "jumptapAd";
    public static final String LIST = "list";
    public static final String LOCATIONS_LIST = "locationsList";
    public static final String MAP = "map";
    public static final String MULTI_PANEL = "multiPanel";
    public static final String NBC_CHAT_COMMENT = "nbcChatComment";
    public static final String NBC_LOGIN = "nbcLogin";
    public static final String PICKER = "picker";
    public static final String REMOTE_QUERY = "remoteQuery";
    public static final String RHYTHM_AD = "rhythmAd";
    public static final String SEARCH_BAR = "searchBar";
    public static final String SLOT = "slotMachine";
    public static final String TABBAR = "tabBar";
    public static final String TABBED_CONTAINER = "tabbedContainer";
    public static final String TABS = "tabs";
    public static final String TEXT = "text";
    public static final String TEXT_INPUT = "textInput";
    public static final String TEXT_LIST = "textList";
    public static final String THUMBNAILS = "thumbnails";
    public static final String TITLE_BAR = "titleBar";
    public static final String TOOLBAR = "toolbar";
    public static final String TO_DO_LIST = "toDoList";
    public static final String UNIMPLEMENTED = "unimplemented";
    public static final String USTREAM = "uStreamVideo";
    public static final String VERTICAL_PANEL = "blockList";
    public static final String VERTICAL_SIZER = "verticalSizer";
    public static final String VIDEO = "video";
    public static final String VIDEO_EMBEDDED = "video2";
    private static final String CLASSTAG = Block.class.getSimpleName();

    /**
     * Attribute values keyed by name; replaced by either constructor and again by
     * getBlockWithAttributes, which keep the caller's map rather than a copy, so later
     * putAttribute calls write into that same map.
     */
    protected HashMap<String, String>           mAttributesMap = new HashMap<String, String>();
    /**
     * Settings added through addSetting; their own data-source paths are merged into
     * getDataSourcePaths and each is appended to getDescription.
     */
    protected LinkedList<Setting>               mSettings;

    /**
     * Set from outside through setParentContainerBlockId; null until then.
     */
    private String                              mParentContainerBlockId;
    /**
     * Set through setIsMiddleBlock; false until then.
     */
    private boolean                             mIsMiddleBlock;

    /**
     * Maps each type string returned by getType to its block class; a later class reporting the
     * same type overwrites an earlier one. Declared before the static block so it already exists
     * when that block runs, since static initializers run in source order.
     */
    public static HashMap<String, Class> mBlockClassesByType = new HashMap<String, Class>();

    private static final String BLOCK_PKG = "com.veltavo.treehugger.models.blocks.%s";
    /**
     * Simple class names tried by the static block, each resolved inside BLOCK_PKG;
     * UnimplementedBlock is not listed, so it is reached only as the fallback in
     * getBlockWithAttributes.
     */
    static final String[] blockNames = {
        "ActionSheetBlock",
        "AdMarvelAdBlock",
        "ButtonRowBlock",
        "CarouselBlock",
        "CategoryListBlock",
        "ChatCommentBlock",
        "ChatDisplayBlock",
        "CompositeImageBlock",
        "CoverFlowBlock",
        "ContainerBlock",
        "DateBarBlock",
        "DatabaseImageBlock",
        "DialogBlock",
        "EmbeddedBrowserBlock",
        "EmptyBlock",
        "FavoriteListBlock",
        "FavoriteListBlockOld",
        "FormInputBlock",
        "FormattedListBlock",
        "GoogleAdBlock",
        "HeadlineListBlock",
        "HorizontalPanelBlock",
        "HtmlBlock",
        "ImageBlock",
        "ImageGalleryBlock",
        "JumptapAdBlock",
        "ListBlock",
        "LocationsListBlock",
        "MapBlock",
        "MultiPanelBlock",
        "NBCChatCommentBlock",
        "NBCLoginBlock",
        "PickerBlock",
        "RemoteQueryBlock",
        "RhythmAdBlock",
        "SearchBarBlock",
        "SlotMachineBlock",
        "TabBarBlock",
        "TabbedContainerBlock",
        "TabsBlock",
        "TextBlock",
        "TextInputBlock",
        "TextListBlock",
        "ThumbnailsBlock",
        "TitleBarBlock",
        "ToDoListBlock",
        "ToolBarBlock",
        "UStreamVideoBlock",
        "VerticalPanelBlock",
        "VerticalSizerBlock",
        "VideoBlock",
        "VideoEmbeddedBlock",
        };

    static {
        int nblocks = blockNames.length;
        for (int i = 0; i < nblocks; i++)  {
            String name = blockNames[i];
            try {
                Class blockClass = Class.forName(String.format(BLOCK_PKG, name));
                // A throwaway instance is created only to ask its type, so each subclass needs a
                // public no-argument constructor; a class that fails to load or instantiate is
                // skipped, and the skip is logged only on ad hoc builds.
                Block block = (Block) blockClass.newInstance();
                String type = block.getType();
                mBlockClassesByType.put(type, blockClass);
            }  catch (Exception e) {
                AppResource res = AppResource.getInstance();
                if (res.isAdHocBuild()) {
                    LogMgr.info(CLASSTAG, String.format("Block Class unavailable: %s", name));
                }
            }
        }
    }

    public Block() {
        // Starts with an empty attribute map; getBlockWithAttributes replaces it right after
        // instantiation.
        this(new HashMap<String, String>());
    }

    public Block(HashMap<String, String> attributesMap) {
        // Keeps the given map itself, not a copy, and always starts with an empty settings list.
        mAttributesMap = attributesMap;
        mSettings = new LinkedList<Setting>();
    }

    static public Block getBlockWithType(String type) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("type", type);
        return getBlockWithAttributes(m);
    }

    /**
     * Looks up the class for the "type" entry. A null or unregistered type, or a failed
     * instantiation (logged), yields an UnimplementedBlock, so "foo" gives UnimplementedBlock
     * while "text" gives whichever class registered TEXT.
     */
    static public Block getBlockWithAttributes(HashMap<String, String> attributes) {
        Block block = null;
        String type = attributes.get("type");
        Class blockClass = mBlockClassesByType.get(type);
        if (blockClass != null) {
            try {
                block = (Block) blockClass.newInstance();
            } catch (Exception e) {

                LogMgr.error(CLASSTAG, e);
            }
        }
        if (block == null) {
            block = new UnimplementedBlock();
        }
        // Runs after construction so the caller's map replaces the empty one the no-argument
        // constructor made; the settings list from the constructor is kept.
        block.mAttributesMap = attributes;
        return block;
    }

    // Individual block classes should override to return their
    // block type.
    abstract public String getType();

    // Individual block classes should override to return the class
    // of their settings.
    abstract public Class getSettingClass();

    /**
     * Expanded through Template, unlike getValueForKey, getBlockID and getName, which return the
     * raw stored text.
     */
    public String getAttribute(String attrName) {
        return expandKey(attrName);
    }
    public void putAttribute(String attrName, String attrValue) {
        mAttributesMap.put(attrName, attrValue);
    }
    public LinkedList<Setting> getSettings() {
        return mSettings;
    }
    public void addSetting(Setting setting) {
        mSettings.add(setting);
    }

    public String getBlockID() {return Util.blankIfNull(mAttributesMap.get("id"));}
    public String getName() {return Util.blankIfNull(mAttributesMap.get("name"));}
    public int getRowBackgroundColor() {return Util.parseColor(expandKey("rowBackgroundColor"));}
    public String getBackgroundImage() {return expandKey("backgroundImage");}
    public String getBackgroundImageCrop() {return Util.blankIfNull(expandKey("backgroundImageCrop"));}
    public String getBackgroundImageGravity() {return Util.blankIfNull(expandKey("backgroundImageGravity"));}
    /**
     * Only a 9-character value is rewritten. Tracing "#11223380": alpha 0x80 = 128, (128 + 255) /
     * 2 = 191 = "bf". Inserting that after '#' gives "#bf11223380", and deleting indices 9-10
     * drops the old alpha to leave "#bf112233". The halved sum is always two hex digits, so the
     * delete lines up; non-hex characters in the last two places make parseInt throw.
     */
    public int getFillColor() {
        String fillColor = expandKey("fillColor");
        StringBuilder stringBdr = null;
        if (fillColor != null && fillColor.length() == 9) {
            // #RRGGBBAA becomes #AARRGGBB, with the alpha raised halfway toward opaque.
            stringBdr = new StringBuilder(fillColor);
            int alpha = Integer.parseInt(stringBdr.substring(7), 16) + 255;
            stringBdr.insert(1, Integer.toHexString( alpha / 2));
            stringBdr.delete(9,11);
        }
        return stringBdr == null ? Util.parseColor(fillColor) : Util.parseColor(stringBdr.toString());
    }
    /**
     * Uses the same 9-character test as getFillColor, so it is true exactly when that method
     * rewrites the alpha.
     */
    public boolean hasAlphaFillColor() {
        String fillColor = expandKey("fillColor");
        return fillColor != null && fillColor.length() == 9;
    }

    public int getHeight() {
        return getHeight(true);
    }

    /**
     * A value ending in "%" is a share of the AppResource screen height and is never scaled: "25%"
     * on an 800-pixel height gives 25 × 800 / 100 = 200, and "33.3%" gives 266.4, truncated to 266
     * by intValue. Anything else goes through zeroIfNotValid and is scaled only when scale is
     * true. A non-numeric prefix before "%" makes BigDecimal throw.
     */
    protected int getHeight(boolean scale) {
        int rtn;
        String height = expandKey("height");
        if (height != null && height.endsWith("%"))  {
            BigDecimal percent = new BigDecimal(height.substring(0, height.length() - 1));
            BigDecimal n = percent.multiply( new BigDecimal(AppResource.getInstance().getHeight()));
            rtn = n.divide(new BigDecimal(100)).intValue();
        }
        else {
            rtn = (scale) ? AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(height)) : Util.zeroIfNotValid(height);
        }
        return rtn;
    }

    /**
     * Flexible blocks wrap their content; all others get 100 units run through getScaledDimension.
     */
    public int getDefaultHeight() {
        return Util.getBool(expandKey("flexibleHeight")) ? LayoutParams.WRAP_CONTENT : AppResource.getInstance().getScaledDimension(100);
    }

    public DataSourcePath getNavigationDatasource() {
        return new DataSourcePath(expandKey("navigationDataSource"));
    }
    public boolean allowsNavigation() {
        return Util.getBool(expandKey("allowNavigation"));
    }
    public String getValueForKey(String key) {
        return Util.blankIfNull(mAttributesMap.get(key));
    }
    /**
     * Central read path for most getters: the stored value passes through Template.expand before
     * any parsing.
     */
    protected String expandKey(String key) {
        return Template.expand(mAttributesMap.get(key));
    }
    /**
     * Prefixes the block's raw name, so a block named "scores" with name "page" gives
     * "scores.page"; an unnamed block gives ".page" because getName returns blank.
     */
    public String flashKeyWithName(String name) {
        return getName() + "." + name;
    }
    public String getParentContainerBlockId() { return mParentContainerBlockId; }
    public void setParentContainerBlockId(String parentContainerBlockId) {mParentContainerBlockId = parentContainerBlockId; }
    /**
     * The four padding getters read the innerMargin attributes and scale them; hasPadding is true
     * when any scaled side is above zero.
     */
    public int getPaddingLeft() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginLeft")));
    }
    public int getPaddingTop() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginTop")));
    }
    public int getPaddingRight() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginRight")));
    }
    public int getPaddingBottom() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginBottom")));
    }
    public boolean hasPadding() {
        return getPaddingLeft() > 0 || getPaddingTop() > 0 || getPaddingRight() > 0 || getPaddingBottom() > 0;
    }
    public boolean isMiddleBlock() {
       return mIsMiddleBlock;
    }
    public void setIsMiddleBlock(boolean isMiddleBlock) {
        mIsMiddleBlock = isMiddleBlock;
    }

    // EventHandling

    @Override
    public String getTrackingType() {
        // Tracking pair for EventHandler: type "b" with the block's raw id, which is blank when no
        // id attribute exists.
        return "b";
    }

    @Override
    public String getTrackingID() {
        return getBlockID();
    }

    // Validation

    // Gather up the data source keys used directly by this Block
    // as well as via any Settings.
    public ArrayList<String> getDataSourcePaths() {
        Set<String> paths = new HashSet<String>();
        for (String value: mAttributesMap.values()) {
            // Captures the first two segments after "ds:", skipping an optional leading slash and
            // anything else before "]]", so "[[ds:/feeds/news/item]]" yields "feeds/news". A value
            // may hold several such references and each one is collected; the HashSet drops
            // repeats, so the returned order is not fixed.
            String pattern = "\\[\\[ds:/?([^/]+/[^/]+)[^]]*\\]\\]";
            Pattern myPattern = Pattern.compile(pattern);
            Matcher myMatcher = myPattern.matcher(value);
            while (myMatcher.find()) {
                if (myMatcher.groupCount() == 1) {
                    String path = myMatcher.group(1);
                    paths.add(path);
                }
            }
        }
        // Settings contribute their own paths, merged into the same set before it is copied into a
        // list.
        for (Setting setting: getSettings()) {
            paths.addAll(setting.getDataSourcePaths());
        }
        return new ArrayList<String>(paths);
    }

    // Whether the block shows a data loading indicator.
    public boolean showsDataLoadingIndicator() {
        return Util.getBool(expandKey("showDataLoadingIndicator"));
    }

    @Override
    public String getDescription() {
        // Builds the class name followed by key="value" pairs in HashMap order, then the
        // EventHandler description, then one line per setting.
        String desc = this.getClass().getSimpleName();
        for (String key: mAttributesMap.keySet()) {
            desc +=  " " + key + "=\"" + mAttributesMap.get(key) + "\"";
        }
        desc += super.getDescription();
        for (Setting setting: mSettings) {
            desc += "\n " + setting.getDescription();
        }
        return desc;
    }

}
