/*
 * Shows the Koran catalog as a list. initialData starts a task that reads the catalog rows from
 * the database. When that read gives null or an empty list, the task reads the "catalog" content
 * through PrayerKoranManager, parses it and saves the parsed rows back to the database.
 * onPostExecute stores the result in mListCatalogBean and binds it to the list through the
 * adapter, while mPublicLayout moves from loading to finish, or to netNull when the result is
 * null. The task constructor calls mPublicLayout, so initialView must have run before initialData.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerKoranCatalogAdapter;
import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.KoranCatalogBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.parse.impl.PrayerKoranParser;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.fragment.PrayerKoranFragment;
import com.qualator.global.prayer.ui.manager.PrayerKoranManager;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class PrayerKoranActivity extends BaseActivity {
    private PrayerKoranCatalogAdapter mCatalogAdapter;

    /**
     * Replaced as a whole by each task result; updateUI hands it to the adapter, so this list and
     * the adapter's list are the same object after a load.
     */
    private List<KoranCatalogBean> mListCatalogBean;

    private ListView mListView;

    private PublicLoadLayout mPublicLayout;

    public static PrayerKoranFragment newInstance() {
        return new PrayerKoranFragment();
    }
    
    /**
     * Starts this activity with no extras, since the screen needs nothing from the caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PrayerKoranActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.prayer_koran_fragment);
    }

    @Override
    protected void initialView() {
        mPublicLayout = (PublicLoadLayout)findViewById(R.id.fragment_koran_layout);
        mListView = (ListView)findViewById(R.id.koran_catalog_list_view);

        // The adapter is created empty here and attached to mListView only in updateUI, once data
        // has arrived.
        mCatalogAdapter = new PrayerKoranCatalogAdapter(this);
        mListCatalogBean = new ArrayList<KoranCatalogBean>();

    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_FLING:

                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void initialData() {
        PrayerKoranLocalTask task = new PrayerKoranLocalTask(this);
        task.start();
    }


    /**
     * Setting the adapter again after setList makes the list show the new rows on every load.
     */
    private void updateUI() {
        mCatalogAdapter.setList(mListCatalogBean);
        mListView.setAdapter(mCatalogAdapter);
    }

    // ************************************************************************************
    // Local Asyncactivity
    // ************************************************************************************
    public class PrayerKoranLocalTask extends PrayerSimpleAsyncTask<List<KoranCatalogBean>> {
        /**
         * The loading state is shown when the task object is built, before start() is called.
         */
        public PrayerKoranLocalTask(Context context) {
            super(context);

            mPublicLayout.loading();
        }

        @Override
        public List<KoranCatalogBean> doInBackground() {
            List<KoranCatalogBean> bean = null;
            if (null == bean)
                bean = DBManager.getInstance().getMuslimKoranCatalogHandler().getAllKoranCatalogTable();
            // Falls back to the file only when the table gave nothing. If the file content is also
            // empty, bean stays as the database returned it, either null or an empty list.
            if (bean == null || (bean != null && bean.size() == 0)) {
                String data = PrayerKoranManager.getFileContent(getApplicationContext(), "catalog");
                if (!TextUtils.isEmpty(data)) {
                    bean = PrayerKoranParser.getKoranCataLog(data);
                    
                    // Saving the parsed catalog means later launches find it in the table and skip
                    // the file read and parse.
                    DBManager.getInstance().getMuslimKoranCatalogHandler().saveKoranCatalogTable(bean);
                }
            }

            return bean;
        }

        @Override
        public void onPostExecute(List<KoranCatalogBean> result) {
            // A non-null empty list counts as success: the list is shown empty and the layout
            // finishes. Only null switches the layout to netNull.
            if (result != null) {
                mListCatalogBean = result;
                updateUI();
                mPublicLayout.finish();
            } else {
                mPublicLayout.netNull();
            }
        }
    }

}
