/*
 * Builds a two-column grid of the product group types that actually have models. onActivityCreated
 * loads the model groups if none are cached. It collects the distinct group type numbers of groups
 * that have a model list and sorts them, then turns each known number into a ProductType with a
 * localized label. The finished list goes to ModelTypeListAdapter, together with a
 * UnitListClickListener built around this fragment.
 */
package app.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.ModelGroupInfo;
import app.model.ProductType;
import app.settings.DataRepository;
import app.ui.adapter.ModelTypeListAdapter;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GroupTypeListFragment extends ToolbarFragment {

  // 그룹 타입 리스트
  public ArrayList<ProductType> groupTypes = null;

  // 선택된 그룹 타입
  public ProductType selectedGroupType = null;

  public RecyclerView recyclerView;
  public GridLayoutManager layoutManager;
  public ModelTypeListAdapter adapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The list is reused and emptied rather than replaced, so entries never pile up when the view
    // is created again; each pass also starts with no selection.
    if(groupTypes == null) {
      groupTypes = new ArrayList<ProductType>();
    } else {
      groupTypes.clear();
    }

    selectedGroupType = null;

    // Loads model groups only when none are cached. The list is read again below, so a load that
    // leaves it null yields an empty grid.
    if (QuarinexIoT.getModelGroupList() == null) {
      DataRepository.getInstance();
      DataRepository.loadModelGroupInfo();
    }

    // Used as a set: key and value are both the group type, so a type shared by several groups
    // appears once. Groups whose modelInfoList is null are skipped.
    HashMap<Integer, Integer> groupTypesMap = new HashMap<Integer, Integer>();
    if(QuarinexIoT.getModelGroupList() != null) {
      for (ModelGroupInfo one : QuarinexIoT.getModelGroupList()) {
        if(one.modelInfoList != null) {
          if (groupTypesMap.get(one.modelGroupType) == null) {
            groupTypesMap.put(one.modelGroupType, one.modelGroupType);
          }
        }
      }
    }

    final ArrayList<Integer> mapKeyList = new ArrayList<Integer>();
    // 데이터 담아줌.
    if(groupTypesMap.size() > 0) {
      mapKeyList.addAll(groupTypesMap.keySet());
      // Sorted ascending so the grid follows type number; for example, types {3, 1} show as 1 then
      // 3.
      Collections.sort(mapKeyList);
    }

    // 1: 공기청정기, 2: 제습기, 3: 건조기
    for(int one : mapKeyList) {
      // Only types 1, 2 and 3 produce an entry; any other number is dropped and does not appear in
      // the grid.
      switch(one) {
        case 1 :
          groupTypes.add(new ProductType("gid_air_purifier", getString(R.string.guide_select_model_type_01)));
          break;
        case 2 :
          groupTypes.add(new ProductType("gid_dehumidifier", getString(R.string.guide_select_model_type_02)));
          break;
        case 3 :
          groupTypes.add(new ProductType("gid_dryer", getString(R.string.guide_select_model_type_03)));
          break;
      }
    }

    recyclerView = rootView.findViewById(R.id.groupTypeRecyclerView);

    layoutManager = new GridLayoutManager(context, 2);
    recyclerView.setLayoutManager(layoutManager);

    // Taps on grid items go to a UnitListClickListener that is given this fragment.
    adapter = new ModelTypeListAdapter(activity, groupTypes, new UnitListClickListener(GroupTypeListFragment.this));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // 툴바
    super.initToolbar();


    // Applied after initToolbar on every resume, so these colours and the title override its
    // defaults each time.
    toolbarLayout.setBackgroundResource(R.color.colorMainGrey);
    leftButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.GONE);
    titleIcon.setVisibility(View.GONE);
    titleText.setVisibility(View.VISIBLE);
    titleText.setTextColor(getResources().getColor(R.color.colorBlack));
    titleText.setText(R.string.unit_info);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppUtils.logDebug("ACME", "[GroupTypeListFragment] [onCreate()] ");
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_group_type_list,
        container, false);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
