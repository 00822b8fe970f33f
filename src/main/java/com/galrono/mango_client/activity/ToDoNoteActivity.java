/*
 * Shows the user's to-do notes. loadNotes fetches them with the account token, replaces the
 * contents of the shared notes list that the adapter displays, and refreshNoteList updates the
 * view. A pull-to-refresh header and reload() both call loadNotes again. The state views (loading,
 * success, failure) are switched from the response handlers.
 */
package com.galrono.mango_client.activity;

import android.view.View;
import android.widget.ListView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.NoteAdapter;
import com.galrono.mango_client.entity.NoteInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.JsonUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ToDoNoteActivity extends BaseActivity {
	private PtrFrameLayout refreshLayout;
	private PtrClassicDefaultHeader refreshHeader;
	private ListView noteListView;
	private NoteAdapter noteAdapter;
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place and followed
	 * by notifyDataSetChanged, never replaced.
	 */
	private List<NoteInfo> notes = new ArrayList<NoteInfo>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_to_do_note;
	}

	@Override
	protected void setupTitleBar(TitleBarLayout titleBarLayout) {
		if (titleBarLayout != null) {
			titleBarLayout.setTitleText("待办事项");
		}
		// initViews must run before loadNotes, because the handlers call refreshLayout and
		// noteAdapter.
		showLoadState();
		initViews();
		loadNotes();
	}

	private void loadNotes() {
		presenter.getToDoNote(AccountManager.getInstance(activity).getToken(),
				new HttpListener() {

					@Override
					public void onFailure(Object o) {
						handleFailure((ErrorObject) o);
					}

					@Override
					public void onSuccess(Object o) {
						handleSuccess((RequestWrapEntity) o);
					}

					public void handleSuccess(RequestWrapEntity requestWrapEntity) {
						// Called on every outcome so that a header opened by a pull always closes.
						refreshLayout.refreshComplete();
						if (requestWrapEntity.getErr_no() == 0) {
							// Clearing before adding replaces the old results, so repeated
							// refreshes don't stack duplicates.
							notes.clear();
							notes.addAll(requestWrapEntity.getBeanList(NoteInfo.class));
							refreshNoteList();
						} else {
							// A non-zero err_no shows the same "no to-do items" message as an
							// empty list.
							showLoadFail(-1, "无待办事项");
						}
					}

					public void handleFailure(ErrorObject error) {
						refreshLayout.refreshComplete();
						showLoadFail(-1, "");
					}

					@Override
					public void onStart() {
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		refreshHeader = new PtrClassicDefaultHeader(activity);
		// Adds 10 px of top padding to the header.
		refreshHeader.setPadding(0, 10, 0, 0);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.content_left_refresh_layout);
		// The header stays at least 1000 ms and closes over 1000 ms; a refresh fires once it is
		// pulled to half its height.
		refreshLayout.setLoadingMinTime(1000);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setHeaderView(refreshHeader);
		refreshLayout.addPtrUIHandler(refreshHeader);
		refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
		refreshLayout.setPtrHandler(new RefreshHandler());
		noteListView = findView(R.id.lv_note);
		noteAdapter = new NoteAdapter(activity, notes);
		noteListView.setAdapter(noteAdapter);
	}

	/**
	 * An empty list shows the "无待办事项" state; otherwise the adapter is notified. Entries with
	 * status 0 are then removed from the shared list, the adapter is told again, and the empty
	 * state shows if none remain.
	 */
	private void refreshNoteList(){
		if (notes.size() == 0) {
			showLoadFail(-1, "无待办事项");
		} else {
			showLoadSuccess();
			noteAdapter.notifyDataSetChanged();
		}
		// Logs the whole list as JSON at warning level.
		LogUtils.logWarning("kk", JsonUtils.toJsonString(notes));
		// Matching entries are collected first and then removed in one removeAll, so the index
		// loop never runs over a list that shrinks under it.
		List<NoteInfo> removed = new ArrayList<>();
		for (int i = 0; i < notes.size(); i++) {
			NoteInfo note = notes.get(i);
			if(note.getStatus() == 0){
				removed.add(note);
			}
		}
		notes.removeAll(removed);
		noteAdapter.notifyDataSetChanged();
		if(notes.size() == 0){
			showLoadFail(-1, "无待办事项");
		}

	}

	@Override
	protected void reload() {
		// Retries by running the same request as the first load.
		loadNotes();
	}

	@Override
	protected void release() {
	}

	@Override
	protected void onMessage(String eventType) {
	}

	@Override
	protected String[] getEventTypes() {
		return new String[0];
	}

	private class RefreshHandler implements PtrHandler {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Refusing without network means no request is made that would surely fail. Otherwise
			// a pull is allowed only when the content is scrolled to its top.
			if (!AppUtils.isNetworkAvailable(activity))
				return false;
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			loadNotes();
		}
	}
}
