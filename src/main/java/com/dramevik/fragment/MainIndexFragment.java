/*
 * Builds the home screen as a single recycler: a fixed top header followed by paged news rows. The
 * header holds a banner carousel, pending and done counters, and a grid of menu shortcuts. The
 * recycler drives loading through getData and rendering through getItemViewLayout and
 * onRenderView. Rendering the header wires up the carousel, whose data comes from getAdvertData,
 * and fetches the menu through initMenu. Counter values arrive as UnreadEvent posts on the
 * EventBus. Taps open URLs either through AppUtils.openUrl or in the built-in browser, using URLs
 * from ServerRequest.
 */
package com.dramevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioAdvertListener;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.SelfStrUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.layout.BravivioAdvertViewPageLayout;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.dramevik.R;
import com.dramevik.entity.BannerEntity;
import com.dramevik.entity.MenuEntity;
import com.dramevik.entity.NewsEntity;
import com.dramevik.event.UnreadEvent;
import com.dramevik.server.ServerRequest;
import com.dramevik.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

public class MainIndexFragment extends BaseFragment implements OnBravivioAdvertListener<BannerEntity>, OnBravivioRecyclerDataListener<Object> {

    private BravivioSwipeRefreshRecyclerView<Object> recyclerView;
    /**
     * Assigned when the header is rendered. initMenu fills it, so it must be set before the menu
     * callback runs.
     */
    private LinearLayout menuContainer;
    private BravivioAdvertViewPageLayout<BannerEntity> advertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_index, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnLoadRefresh(false);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        // One fixed top row: the header inflated from view_head_main_index.
        recyclerView.setTopFinalCount(1);
        recyclerView.setAutoLoad(false);
    }

    @Override
    public void requestData() {
        recyclerView.loadData(1);
    }

    /**
     * Fetches the menu list and lays it out four to a row. Each item joins the last row of
     * menuContainer until that row holds four, and then a new horizontal row is started. The final
     * row is padded with empty weighted views so that its items match the width of those in full
     * rows. Example: 6 items give one row of 4, then a row of 2 items plus 2 blanks.
     */
    private void initMenu() {
        ServerRequest.showMenus(new SimpleHttpCallBack<List<MenuEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<MenuEntity> entity) {
                super.onCallBackEntity(success, msg, entity);
                if (success) {
                    // Cleared first so that rendering the header again does not duplicate the
                    // menus.
                    menuContainer.removeAllViews();
                    LinearLayout llMenuRow = null;
                    for (final MenuEntity datum : entity) {
                        View menu = LayoutInflater.from(context).inflate(R.layout.view_menu, null);
                        ((TextView) menu.findViewById(R.id.tvMenuTitle)).setText(datum.getMenuTitle());
                        AppUtils.displayImage(menu.findViewById(R.id.imgMenuIcon), datum.getMenuImage());
                        menu.findViewById(R.id.llItem).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A URL of "none", in any case, shows a placeholder alert instead
                                // of opening anything.
                                if (datum.getMenuUrl().equalsIgnoreCase("none")) {
                                    alert("敬请期待！");
                                    return;
                                }
                                AppUtils.openUrl(context, datum.getMenuUrl(), datum.getMenuTitle());
                            }
                        });

                        // Re-reads the last row on each pass. A row that already holds four items
                        // is dropped, so a new one is created.
                        if (menuContainer.getChildCount() > 0) {
                            llMenuRow = (LinearLayout) menuContainer.getChildAt(menuContainer.getChildCount() - 1);
                        }

                        if (llMenuRow != null && llMenuRow.getChildCount() >= 4) {
                            llMenuRow = null;
                        }

                        if (llMenuRow == null) {
                            llMenuRow = new LinearLayout(context);
                            llMenuRow.setOrientation(LinearLayout.HORIZONTAL);
                            menuContainer.addView(llMenuRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // Weight 1 on each cell splits the row evenly.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1;
                        llMenuRow.addView(menu, layoutParams);
                    }

                    // After the loop, llMenuRow is the last row, or null if the list was empty.
                    if (llMenuRow != null && llMenuRow.getChildCount() < 4) {
                        for (int i = llMenuRow.getChildCount(); i < 4; i++) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1;
                            llMenuRow.addView(new View(context), layoutParams);
                        }
                    }
                } else {
                    // On failure the existing menus stay in place, and the server message is shown
                    // in an alert.
                    DialogUtils.alert(context, "系统提醒", "菜单列表获取失败！" + msg);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(UnreadEvent event) {
        // A null payload leaves the counters unchanged; WaitCnt and DoneCnt fill the two header
        // counters.
        if (event.unread != null) {
            ((TextView) getView(R.id.tvWait)).setText(String.valueOf(event.unread.getInt("WaitCnt")));
            ((TextView) getView(R.id.tvDone)).setText(String.valueOf(event.unread.getInt("DoneCnt")));
        }
    }

    @Override
    public void getData(int page, final PageDataCallBack<Object> callBack) {
        // The page number from the recycler is passed straight to showNews.
        ServerRequest.showNews(page, new SimpleHttpCallBack<List<NewsEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<NewsEntity> entity) {
                super.onCallBackEntity(success, msg, entity);
                if (success) {
                    // The entities are copied into a new Object list to match the recycler's
                    // element type. Failure only calls loadDone.
                    callBack.loadData(1, new ArrayList<Object>(entity), true);
                } else {
                    callBack.loadDone();
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(Object itemEntity, int position, int viewType) {
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) {
            return R.layout.view_head_main_index;
        }

        if (itemEntity instanceof NewsEntity) {
            return R.layout.view_item_news;
        }
        return -1;
    }

    @Override
    public void onRenderView(Object itemEntity, final int position, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) {
            // Binding the header sets the carousel to auto-scroll every 5000 ms and to request its
            // data on initData. The menu is fetched again each time the header is bound.
            advertView = holder.getView(R.id.advertView);
            advertView.setOnBravivioAdvertListener(this);
            advertView.setAutoScrollTime(5000L);
            advertView.initData();
            menuContainer = holder.getView(R.id.menuContainer);
            // The pending and done counters open their lists in the built-in browser.
            holder.findViewById(R.id.llWait).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AIntent.startBrowser(context, ServerRequest.waitUrl());
                }
            });
            holder.findViewById(R.id.llDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AIntent.startBrowser(context, ServerRequest.doneUrl());
                }
            });
            // menuContainer is assigned just above, so initMenu's callback has a view to fill.
            initMenu();
        } else {
            if (itemEntity instanceof NewsEntity) {
                final NewsEntity newsEntity = (NewsEntity) itemEntity;

                // Only the row at position 0 shows the news section heading, which links to the
                // full news list.
                if (position == 0) {
                    holder.setVisibility(R.id.llNewsHead, View.VISIBLE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AIntent.startBrowser(context, ServerRequest.newsListUrl());
                        }
                    });
                } else {
                    holder.setVisibility(R.id.llNewsHead, View.GONE);
                }

                // The first image is used as the thumbnail. Without one, a reused row's old image is
                // cleared.
                if (newsEntity.getNewsImages().size() > 0) {
                    holder.displayImage(R.id.imgThumb, newsEntity.getNewsImages().get(0));
                } else {
                    holder.displayImage(R.id.imgThumb, null, 0);
                }
                holder.setTextView(R.id.tvNewsTitle, newsEntity.getNewsInfo());
                holder.setTextView(R.id.tvNewsSubtitle, newsEntity.getNewsTitle());
                holder.setTextView(R.id.tvTime, SelfStrUtils.formatDateMinute(newsEntity.getNewsDateTime()));
                holder.onClick(R.id.llItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AIntent.startBrowser(context, ServerRequest.newsDetailUrl(newsEntity.getNewsId()));
                    }
                });

                // A newsTop value of 1 shows the pinned label; any other value hides it, which
                // also resets reused rows.
                if (newsEntity.getNewsTop() == 1) {
                    holder.setVisibility(R.id.tvTop, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.tvTop, View.GONE);
                }
            }
        }
    }

    @Override
    public void getAdvertData(final AdvertCallBack<BannerEntity> callBack) {
        // The banner request passes 0. On failure the carousel callback is not invoked.
        ServerRequest.showBanner(0, new SimpleHttpCallBack<List<BannerEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<BannerEntity> entity) {
                super.onCallBackEntity(success, msg, entity);
                if (success) {
                    callBack.loadData(entity);
                }
            }
        });
    }

    @Override
    public boolean onRenderAdvertView(final BannerEntity data, int index, ImageView imageView) {
        // Requests a thumbnail sized to the screen width by 200 dp, converted to pixels.
        ImageUtils.displayImage(imageView, AppUtils.getThumbUrl(data.getBannerImage(), (int) DensityUtils.getWidthInPx(), DensityUtils.dip2px(200)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty banner URL opens through AppUtils.openUrl with the title 详情;
                // otherwise the banner's detail page opens by id.
                if (StringUtils.isNotEmpty(data.getBannerUrl())) {
                    AppUtils.openUrl(context, data.getBannerUrl(), "详情");
                } else {
                    AIntent.startBrowser(context, ServerRequest.bannerInfoUrl(data.getBannerId()));
                }
            }
        });
        return true;
    }
}
