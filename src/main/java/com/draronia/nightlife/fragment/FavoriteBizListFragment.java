/*
 * Lists the businesses the user has collected and lets them be deleted in an edit mode. On each
 * refresh the list comes from the application's data provider and is wrapped in a
 * DeletableAdapter, whose delete callback uncollects the business and drops its row. A text button
 * in the host activity's title bar toggles edit mode by swapping between two click listeners. A
 * receiver for follow and unfollow broadcasts lives as long as the view. It reloads the list, but
 * absorbs the first broadcast after an in-list delete unless the list has emptied.
 */
package com.draronia.nightlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.draronia.common.utils.ArrayUtils;
import com.draronia.nightlife.activity.BizDetailInfoActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.adapter.DeletableAdapter;
import com.draronia.nightlife.adapter.FavoriteBizListAdapter;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.interfaces.Refreshable;
import com.draronia.nightlife.types.Biz;

import java.util.List;

public class FavoriteBizListFragment extends AiguangFragment implements Refreshable, AdapterView.OnItemClickListener {

  private ListView mListView;
  /**
   * 标记当前要删除的 favorite id
   */
  private String mRemovedId;

  /**
   * Starts edit mode on the current adapter and rebinds the clicked button to mCommitListener, so
   * each tap alternates between the two listeners.
   */
  private View.OnClickListener mEditingListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      DeletableAdapter adapter = (DeletableAdapter) mListView.getAdapter();
      adapter.beginEdit();
      ((Button) v).setText("完成");
      v.setOnClickListener(mCommitListener);
    }

  };

  /**
   * Ends edit mode and hands the button back to mEditingListener with its original label.
   */
  private View.OnClickListener mCommitListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      DeletableAdapter adapter = (DeletableAdapter) mListView.getAdapter();
      adapter.commitEdit();
      ((Button) v).setText("编辑");
      v.setOnClickListener(mEditingListener);
    }

  };

  private DeletableAdapter.DeleteListener<Biz> mDeleteListener = new DeletableAdapter.DeleteListener<Biz>() {

    // Every collected business may be deleted.
    @Override
    public boolean isDeletable(Biz biz) {
      return true;
    }

    @Override
    public void onDelete(Biz biz) {
      // Recording the id lets the receiver treat the next follow or unfollow broadcast as
      // belonging to this delete and skip a full reload.
      mRemovedId = biz.getId();
      AbApplication.getInstance().getDataProvider().uncollectBiz(biz.getId());
      DeletableAdapter<Biz> adapter = (DeletableAdapter) mListView.getAdapter();
      adapter.remove(biz);
    }
  };

  private BroadcastReceiver mFavoriteBizChangeReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(AblifeIntent.ACTION_BC_FOLLOW_BIZ)
          || intent.getAction().equals(AblifeIntent.ACTION_BC_UNFOLLOW_BIZ)) {

        // After an in-list delete the adapter has already dropped the row, so the flag is cleared
        // and a reload happens only if no rows remain. For example, deleting the only favorite
        // leaves zero children, and refresh then hides the list and the edit button.
        if (mRemovedId != null) {
          mRemovedId = null;

          if (mListView.getChildCount() == 0) {
            refresh();
          }

        } else {
          // Changes made on other screens reach this list only through this reload.
          refresh();
        }
      }
    }

  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_search_history, null);
    mListView = (ListView) root.findViewById(R.id.list_view);
    mListView.setOnItemClickListener(this);

    setHasOptionsMenu(true);

    // The title bar's text button enters and leaves edit mode.
    Button editButton = (Button) getActivity().findViewById(R.id.right_btn_text);
    editButton.setText("编辑");
    editButton.setOnClickListener(mEditingListener);
    IntentFilter filter = new IntentFilter(AblifeIntent.ACTION_BC_FOLLOW_BIZ);
    filter.addAction(AblifeIntent.ACTION_BC_UNFOLLOW_BIZ);
    // Paired with the unregister call in onDestroyView, so each created view holds one
    // registration.
    getActivity().registerReceiver(mFavoriteBizChangeReceiver, filter);

    // Runs after the button is set up because refresh sets that button's visibility.
    refresh();
    return root;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Releases the registration made in onCreateView before the view is torn down.
    getActivity().unregisterReceiver(mFavoriteBizChangeReceiver);
    super.onDestroyView();
  }

  /**
   * Adds no menu items; setHasOptionsMenu only makes the fragment take part in menu callbacks such
   * as the base class's forwarding in onPrepareOptionsMenu.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows are recognised by a Biz stored as the view tag, and rows without one are ignored. The
    // business goes to the detail screen as an intent extra.
    if (view.getTag() != null && view.getTag() instanceof Biz) {
      Intent intent = new Intent(getActivity(), BizDetailInfoActivity.class);
      Biz biz = (Biz) view.getTag();
      intent.putExtra(AblifeIntent.EXTRA_BIZ, biz);
      startActivity(intent);
    }
  }

  @Override
  public void refresh() {
    List<Biz> biz_list = AbApplication.getInstance().getDataProvider().getCollectedBizList();
    // Editing needs a list, so the edit button shows only with one.
    getActivity().findViewById(R.id.right_btn_text).setVisibility(
        ArrayUtils.isEmpty(biz_list) ? View.GONE : View.VISIBLE);
    if (ArrayUtils.isEmpty(biz_list)) {
      mListView.setVisibility(View.GONE);
    } else {
      mListView.setVisibility(View.VISIBLE);
      // A new adapter is built on each refresh, so the previous adapter's edit state is not
      // carried over.
      mListView.setAdapter(new DeletableAdapter(
          new FavoriteBizListAdapter.FavoriteBizListInnerAdapter(getActivity(), biz_list), mDeleteListener));
    }
  }

}
