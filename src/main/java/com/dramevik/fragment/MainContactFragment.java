/*
 * Lists the contacts returned by ServerRequest.showUserList in a letter-indexed recycler, grouping
 * users by the first letter each UserEntity builds. The recycler asks this fragment for data, item
 * layouts and row rendering through the OnBravivioLetterListener callbacks, and a footer row shows
 * the total count. Loading starts from BaseFragment's visibility gate through requestData. The
 * search bar and each user row open browser pages whose URLs come from ServerRequest.
 */
package com.dramevik.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioLetterListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioLetterRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.dramevik.R;
import com.dramevik.entity.UserEntity;
import com.dramevik.server.ServerRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContactFragment extends BaseFragment implements OnBravivioLetterListener<UserEntity> {

    private BravivioLetterRecyclerView<UserEntity> bravivioLetterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_contact, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bravivioLetterView = getView(R.id.bravivioLetterView);
        bravivioLetterView.setOnBravivioLetterListener(this);
        // Reserves one fixed bottom row, which onRenderView fills with the contact count.
        bravivioLetterView.getRecyclerView().setBottomFinalCount(1);
        bravivioLetterView.getRecyclerView().setAutoLoad(false);
        bravivioLetterView.getRecyclerView().setOnLoadRefresh(false);
        // Half a dp between rows, converted to pixels.
        bravivioLetterView.getRecyclerView().setItemPadding(DensityUtils.dip2px(0.5f));
        findViewById(R.id.llSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AIntent.startBrowser(context, ServerRequest.searchUserUrl());
            }
        });
    }

    @Override
    public void requestData() {
        // Loads page 1, though getData does not use the page number.
        bravivioLetterView.getRecyclerView().loadData(1);
    }

    @Override
    public String getLetter(UserEntity itemEntity) {
        return itemEntity.buildFirstLetter();
    }

    @Override
    public void getData(int page, final PageDataCallBack<UserEntity> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Sends page -1 whatever page the recycler asks for.
        map.put("page", -1);
        ServerRequest.showUserList(map, new SimpleHttpCallBack<List<UserEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<UserEntity> entity) {
                super.onCallBackEntity(success, msg, entity);
                if (success) {
                    // On failure, loadDone is called so the recycler stops waiting without
                    // receiving new data.
                    callBack.loadData(entity, true);
                } else {
                    callBack.loadDone();
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(UserEntity itemEntity, int position, int viewType) {
        // View types are compared by enum ordinal: a letter header, the fixed footer, or otherwise
        // a user row.
        if (viewType == BravivioViewTypeEnum.LetterView.ordinal()) {
            return R.layout.android_base_item_letter;
        }
        if (viewType == BravivioViewTypeEnum.FinalBottomView.ordinal()) {
            return R.layout.android_base_item_bottom_info;
        }
        return R.layout.view_item_user;
    }

    @Override
    public void onRenderView(final UserEntity userEntity, int position, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.LetterView.ordinal()) {
            // Header rows use a user entity to get their letter.
            holder.setTextView(R.id.android_base_tvLetter, userEntity.buildFirstLetter()).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            return;
        }

        if (viewType == BravivioViewTypeEnum.FinalBottomView.ordinal()) {
            // The footer uses the recycler's current data count; for example, 12 users give
            // 共12位联系人.
            holder.setTextView(R.id.android_base_tvInfo, "共" + bravivioLetterView.getDataCount() + "位联系人");
            return;
        } else {
            // The default head image is set first so that a reused row does not keep the previous
            // user's photo while the new one loads.
            holder.displayImage(R.id.userHeadImg, R.drawable.android_base_ic_default_contact_head);
            holder.displayImage(R.id.userHeadImg, userEntity.getUserHeadImg(), R.drawable.android_base_ic_default_contact_head);
            holder.setTextView(R.id.tvTitle, userEntity.getUserName());
            // The department name is appended in brackets only when a department is set.
            if (userEntity.getDepartment() != null) {
                holder.setTextView(R.id.tvSubtitle, userEntity.getUserPost() + "【" + userEntity.getDepartment().getDepartmentName() + "】");
            } else {
                holder.setTextView(R.id.tvSubtitle, userEntity.getUserPost());
            }
            // A tap opens the user's detail page by user id.
            holder.onClick(R.id.llItem, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AIntent.startBrowser(context, ServerRequest.userInfoUrl(userEntity.getUserId()));
                }
            });
        }
    }
}
