/*
 * Lists model groups for the selected country, optionally narrowed to one group type. newInstance
 * stores the type, and loadUnitInfos fills unitInfoList from getModelGroupList. onActivityCreated
 * then hands that list to a UnitInfoAdapter in a vertical RecyclerView. When Common.countDevices()
 * returns zero, it also posts a model-group request whose reply goes to ModelGroupListCallback
 * together with this fragment.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.ModelGroupInfo;
import app.settings.Common;
import app.settings.DataRepository;
import app.ui.adapter.UnitInfoAdapter;
import app.util.StringUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;

public class UnitInfoListFragment extends ToolbarFragment {
    public RecyclerView unitInfoRecyclerView;
    public UnitInfoAdapter unitInfoAdapter;
    /**
     * loadUnitInfos creates this list on its first call and clears it on later calls, keeping the
     * same list object instead of replacing it.
     */
    public ArrayList<ModelGroupInfo> unitInfoList;

    /**
     * 0 keeps every group of the country; any other value keeps only groups whose modelGroupType
     * equals it, as with the 1 and 2 passed by UnitListClickListener.
     */
    public int groupType = 0;

    /**
     * The type is assigned straight to the new instance; nothing is put into the fragment
     * arguments.
     */
    public static UnitInfoListFragment newInstance(int groupType) {
        AppUtils.logDebug("IOT_APP", "groupType: " + groupType);
        UnitInfoListFragment fragment = new UnitInfoListFragment();
        fragment.groupType = groupType;

        return fragment;
    }

    /**
     * Example: with country "us", groupType 2 and models from regions US and KR, only the US
     * models with modelGroupType 2 are kept, because the region match ignores case.
     */
    public final void loadUnitInfos() {
        if (unitInfoList == null)
            unitInfoList = new ArrayList<>();
        else
            unitInfoList.clear();

        ArrayList<ModelGroupInfo> models = QuarinexIoT.getModelGroupList();
        // A null model list leaves unitInfoList empty rather than null, since it was already
        // created or cleared above.
        if(models == null)
            return;
        String country = (String) DataRepository.getAttribute("selected_country", "US");
        // With no stored country, every model is added and groupType is not applied.
        if(country == null)
            unitInfoList.addAll(models);
        // 선택한 국가의 모델명이 검색 대상이 됩니다.
        else {
            for (ModelGroupInfo info : models) {
                if (info.region.equalsIgnoreCase(country)) {
                    // 모두로 선택
                    if(this.groupType == 0){
                        unitInfoList.add(info);
                    }
                    // 특정 장치가 선택
                    else {
                        if(this.groupType == info.modelGroupType)
                            unitInfoList.add(info);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_unit_info_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the adapter is created, so the adapter starts with the filtered list.
        loadUnitInfos();

        unitInfoRecyclerView = rootView.findViewById(R.id.unitInfoRecyclerView);

        // The request is sent only when countDevices returns zero; otherwise the list comes only
        // from getModelGroupList.
        if (Common.countDevices() == 0) {
            JsonObject params = new JsonObject();
            params.addProperty("accessToken", accessToken);

            StringUtils.logRequest(params, StringUtils.withUuid(context, params, "uuid", "REQ_MODEL_GROUP_INFO_LIST Json:"),
                    "IOT_APP", "IOT_APP", "########## START   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST");

            Builders.Any.B api = Ion.with(context).load("https://mobile.api.example/getAllModelGroupInfoList");
            api.setJsonObjectBody(params);
            // ResultTypeToken gives the reply type and ModelGroupListCallback receives the reply,
            // both built with this fragment.
            final ResponseFuture call = api.as(new ResultTypeToken(this));
            ModelGroupListCallback callback = new ModelGroupListCallback(this);
            call.setCallback(callback);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        unitInfoRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives the unitInfoList filled above, plus a DeviceItemClickListener bound
        // to this fragment.
        unitInfoAdapter = new UnitInfoAdapter(activity, unitInfoList, new DeviceItemClickListener(this));
        unitInfoRecyclerView.setAdapter(unitInfoAdapter);
    }

    public void onResume() {
        super.onResume();
        super.initToolbar();

        toolbarLayout.setBackgroundResource(R.color.colorMainGrey);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.unit_info);

        // Only the all-groups list (type 0) switches the back button to the black image; filtered
        // lists keep whatever initToolbar set.
        if (groupType == 0)
            leftButton.setImageResource(R.drawable.btn_back_black);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOT_APP", "[UnitInfoListFragment] [onCreate()] ");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
