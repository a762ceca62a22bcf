/*
 * Abstract base activity holding shared helpers for its subclasses: navigation to each screen, a
 * direct call to the support number, audio download and playback, and local caching of languages,
 * cultures, products and downloaded audio in the SQLite connection that ApplicationDefault
 * registers at startup. Each database helper reopens that connection into the sql field before
 * use. Each save method for languages, cultures and products deletes every stored row before
 * inserting, so those tables hold only the latest copy. Selections are kept in public static
 * fields that last for the whole process and are seen by all subclasses, because the launch
 * methods attach no extras to their intents.
 */
package net.elnelix.phytotech.business.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cnrylmz.zionfiledownloader.FILE_TYPE;
import com.cnrylmz.zionfiledownloader.ZionDownloadFactory;
import com.cnrylmz.zionfiledownloader.ZionDownloadListener;

import istat.android.data.access.sqlite.SQLite;
import istat.android.data.access.sqlite.SQLiteSelect;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.activities.CulturesActivity;
import net.elnelix.phytotech.activities.CulturesProductsActivity;
import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.MainActivity;
import net.elnelix.phytotech.activities.NewsActivity;
import net.elnelix.phytotech.activities.NewsDetailsActivity;
import net.elnelix.phytotech.activities.PhoneActivity;
import net.elnelix.phytotech.activities.ProductDetailsActivity;
import net.elnelix.phytotech.activities.ProductsActivity;
import net.elnelix.phytotech.data.Audio;
import net.elnelix.phytotech.data.Culture;
import net.elnelix.phytotech.data.DBClassAudio;
import net.elnelix.phytotech.data.DBClassCultures;
import net.elnelix.phytotech.data.DBClassLanguages;
import net.elnelix.phytotech.data.DBClassProducts;
import net.elnelix.phytotech.data.Desherbage;
import net.elnelix.phytotech.data.Fertilisation;
import net.elnelix.phytotech.data.Langue;
import net.elnelix.phytotech.data.News;
import net.elnelix.phytotech.data.ProtectionDenree;
import net.elnelix.phytotech.data.ProtectionPlantation;
import net.elnelix.phytotech.data.ResponseCultures;
import net.elnelix.phytotech.data.ResponsePosters;
import net.elnelix.phytotech.data.ResponseProducts;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.utilities.PermissionCheck;

@SuppressWarnings("ResultOfMethodCallIgnored")
public abstract class ApplicationActivity extends AppCompatActivity {

    /**
     * Set only by getPreferenceManager, so it stays null until that method has run on this
     * instance.
     */
    protected ApplicationPreferenceManager prefManager;
    /**
     * Replaced by every call to openDBConnection; every query and save helper below goes through
     * it.
     */
    protected SQLite.SQL sql;
    /**
     * Static, so only the player created most recently by either play method is reachable here;
     * each play call overwrites the reference with a new player.
     */
    public static MediaPlayer mPlayer;
    /**
     * Static selections that keep their values across screens until overwritten; each is null
     * until some code assigns it.
     */
    public static Semence selectedSemence;
    public static Desherbage selectedDesherbage;
    public static ProtectionDenree selectedProtectionDenree;
    public static ProtectionPlantation selectedProtectionPlantation;
    public static Fertilisation selectedFertilisation;
    public static Culture selectedCulture;
    public static String productType;
    /**
     * Instance strings rather than constants, so each activity holds its own copy; none of them is
     * read in this class.
     */
    protected String TYPE_SEMENCE = "semence";
    protected String TYPE_DESHERBAGE = "desherbage";
    protected String TYPE_FERTILISATION = "fertilisation";
    protected String TYPE_PLANTATION = "protectionPlantation";
    protected String TYPE_DENREE = "protectionDenree";
    /**
     * Static like the selections above, so one value is shared by every activity and stays null
     * until assigned.
     */
    public static News selectedNews;
    public static ResponsePosters responsePosters;

    /**
     * Builds a fresh manager on every call and caches it in prefManager, so later code can read
     * the field without calling this again.
     */
    protected ApplicationPreferenceManager getPreferenceManager(Context context) {
        prefManager = ApplicationPreferenceManager.getInstance(context);
        return prefManager;
    }

    /**
     * colorId is passed straight to setStatusBarColor, which expects a resolved ARGB color, not a
     * resource id. Below API 21 nothing happens. The system-bar-backgrounds flag is added first
     * because the window paints the status bar color only when it is set.
     */
    protected void changeStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorId);
        }
    }

    /**
     * With no focused view there is no window token to pass, so the keyboard is left as it is.
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Looks up the connection registered under the database name when the application started. Any
     * failure is printed and swallowed, so sql keeps its previous value, which is null on this
     * instance's first call.
     */
    protected void openDBConnection() {
        try {
            sql = SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the whole language table: every stored row is deleted by id, then each item of
     * dataToSave is inserted in list order. An empty list leaves the table empty.
     */
    protected void saveLanguagesData(List<DBClassLanguages> dataToSave) {
        openDBConnection();
        List<DBClassLanguages> items = getSavedLanguagesDataList();
        if(items != null && items.size() > 0 ) {
            for (int i = 0; i < items.size(); i++) {
                sql.deleteById(DBClassLanguages.class, items.get(i).getId());
            }
        }

        for(DBClassLanguages itemToSave : dataToSave) {
            sql.insert(itemToSave).execute();
        }
    }

    /**
     * Keeps a single row: every stored culture row is removed, then the whole response is stored
     * wrapped in one new row.
     */
    protected void saveCulturesData(ResponseCultures dataToSave) {
        openDBConnection();
        List<DBClassCultures> items = getSavedDataList();
        if(items != null && items.size() > 0 ) {
            for (int i = 0; i < items.size(); i++) {
                sql.deleteById(DBClassCultures.class, items.get(i).getId());
            }
        }

        DBClassCultures itemToSave = new DBClassCultures();
        itemToSave.setCultures(dataToSave);
        sql.insert(itemToSave).execute();
    }

    /**
     * Same replace pattern as saveCulturesData, applied to the products response.
     */
    protected void saveProductsData(ResponseProducts dataToSave) {
        openDBConnection();
        List<DBClassProducts> items = getSavedProductsDataList();
        if(items != null && items.size() > 0 ) {
            for (int i = 0; i < items.size(); i++) {
                sql.deleteById(DBClassProducts.class, items.get(i).getId());
            }
        }

        DBClassProducts itemToSave = new DBClassProducts();
        itemToSave.setProducts(dataToSave);
        sql.insert(itemToSave).execute();
    }

    /**
     * Every stored language row, highest id first.
     */
    protected List<DBClassLanguages> getSavedLanguagesDataList() {
        openDBConnection();
                SQLiteSelect select = sql.select(DBClassLanguages.class);
                select.orderByDesc("id");
                return select.execute();
    }

    /**
     * Returns the language of the first row flagged as default in highest-id-first order, so if
     * rows 3 and 7 are both flagged, row 7 wins. Returns null when the table is empty or no row is
     * flagged. The table is queried twice, once for the size check and once for the loop.
     */
    protected Langue getDefaultLanguage() {
        if(getSavedLanguagesDataList().size() >0)
            for (DBClassLanguages l : getSavedLanguagesDataList()) {
                if(l.isDefault()) {
                    return l.getLangue();
                }
            }

        return null;
    }


    /**
     * Every stored culture row, highest id first; after saveCulturesData this list has one
     * element.
     */
    protected List<DBClassCultures> getSavedDataList() {
        openDBConnection();
        SQLiteSelect select = sql.select(DBClassCultures.class);
        select.orderByDesc("id");
        return select.execute();
    }

    /**
     * Product rows, highest id first; after saveProductsData this list has one element.
     */
    protected List<DBClassProducts> getSavedProductsDataList() {
        openDBConnection();
        SQLiteSelect select = sql.select(DBClassProducts.class);
        select.orderByDesc("id");
        return select.execute();
    }

    // An already saved audio stays as it is and is not inserted again
    protected void saveAudioData(DBClassAudio dataToSave) {
        openDBConnection();
        List<DBClassAudio> items = getSavedAudioDataList();
        // Inserts when the table read gave null or no stored row has the same idAudio (compared
        // ignoring case); an empty list also leads to an insert.
        if (items == null || !isAudioSaved(items, dataToSave.getIdAudio())) {
            sql.insert(dataToSave).execute();
        }
    }

    /**
     * Linear scan comparing ids ignoring case, so a stored "AB12" counts as saved when asked about
     * "ab12". An empty list gives false.
     */
    protected boolean isAudioSaved(List<DBClassAudio> savedAudioList, String idAudio) {
        for (DBClassAudio savedAudio : savedAudioList) {
            if (savedAudio.getIdAudio().equalsIgnoreCase(idAudio))
                return true;
        }
        return false;
    }

    /**
     * Every stored audio row, highest id first.
     */
    protected List<DBClassAudio> getSavedAudioDataList() {
        openDBConnection();
        SQLiteSelect select = sql.select(DBClassAudio.class);
        select.orderByDesc("id");
        return select.execute();
    }

    /**
     * The name is wrapped in % wildcards, so it matches any row whose idAudio contains it
     * anywhere: "12" matches both "a12" and "123".
     */
    protected List<DBClassAudio> getAudioFromDB(String audioName) {
        openDBConnection();
        SQLiteSelect select = sql.select(DBClassAudio.class);
        select.where("idAudio").like("%" + audioName + "%");
        return select.execute();
    }

    protected Culture getSelectedCulture(){
        return selectedCulture;
    }

    /**
     * Each launch method builds an explicit intent from the given context and starts it from this
     * activity, with no extras or flags attached.
     */
    protected void launchMainActivity(Context context){
        Intent in = new Intent(context, MainActivity.class);
        startActivity(in);
    }

    protected void launchPhoneActivity(Context context){
        Intent in = new Intent(context, PhoneActivity.class);
        startActivity(in);
    }

    protected void launchLanguageActivity(Context context){
        Intent in = new Intent(context, LanguagesActivity.class);
        startActivity(in);
    }

    protected void launchCulturesActivity(Context context){
        Intent in = new Intent(context, CulturesActivity.class);
        startActivity(in);
    }

    protected void launchCulturesDetailsActivity(Context context){
        Intent in = new Intent(context, CulturesProductsActivity.class);
        startActivity(in);
    }

    protected void launchProductsActivity(Context context){
        Intent in = new Intent(context, ProductsActivity.class);
        startActivity(in);
    }

    protected void launchProductDetailsActivity(Context context){
        Intent in = new Intent(context, ProductDetailsActivity.class);
        startActivity(in);
    }

    protected void launchNewsActivity(Context context){
        Intent in = new Intent(context, NewsActivity.class);
        startActivity(in);
    }

    protected void launchNewsDetailsActivity(Context context){
        Intent in = new Intent(context, NewsDetailsActivity.class);
        startActivity(in);
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, so the intent is started only when
     * PermissionCheck.call returns true; otherwise nothing happens. The number is the
     * call_center_number string resource with a tel: prefix.
     */
    protected void launchCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getResources().getString(R.string.call_center_number)));
        if (PermissionCheck.call(ApplicationActivity.this))
            startActivity(intent);
    }

    /**
     * Starts an MP3 download of audio.getUrl(), named after the audio id. Only success is handled.
     * On success it shows a toast, logs the path and stores the id and path in the audio table
     * through saveAudioData, which skips ids already stored.
     */
    protected void downloadAudio(final Audio audio) {
        ZionDownloadFactory zionDownloadFactory = new ZionDownloadFactory(this, audio.getUrl(), audio.getIdAudio());
        zionDownloadFactory.downloadFile(FILE_TYPE.MP3).start(new ZionDownloadListener() {
            @Override
            public void OnSuccess(String path) {
                Toast.makeText(ApplicationActivity.this, "Téléchargement terminé", Toast.LENGTH_SHORT).show();
                Log.i("success", "OnSuccess: "+path);
                DBClassAudio item = new DBClassAudio();
                item.setIdAudio(audio.getIdAudio());
                item.setDataPath(path);
                saveAudioData(item);
            }

            @Override
            public void OnFailed(String message) {
            }

            @Override
            public void OnPending(String path) {
            }

            @Override
            public void OnBusy() {
            }

            @Override
            public void OnPaused(String path) {
            }
        });
    }

    protected boolean deleteAudioFile(String filePath) {
        Uri myUri = Uri.parse(filePath);
        File file = new File(myUri.getPath());
        if (file.exists()) {
            if(file.delete()) {
                System.out.println("file Deleted :" + filePath);
                return true;
            } else {
                System.out.println("file not Deleted :" + filePath);
            }
        }
        return false;
    }

    /**
     * Creates a new player on each call and stores it in the static mPlayer. prepare() runs
     * synchronously before start(). On an IOException the trace is printed and mPlayer holds a
     * player that never started.
     */
    protected void playAudioLocally(String audioPath) {
        Uri myUri = Uri.parse(audioPath);

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(getApplicationContext(), myUri);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL string goes straight to setDataSource, and prepare() blocks the calling thread until
     * enough data is buffered, so this waits on the network. Errors are handled as in
     * playAudioLocally.
     */
    protected void playAudioFromURL(String audioURL) {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(audioURL);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
