/*
 * Shows a layered comment list for one content item and lets the user open the comment editor.
 * onCreate reads the bundle, builds the views and wires the bottom bar, while onResume triggers a
 * refresh through onLoadMore. onLoadMore turns refresh or paging into an offset for
 * loadCommentList, which picks an endpoint from platformType and the module config and fills or
 * clears the CommentList2Adapter from the response. Bus events carrying this page's sign reload
 * the list or record a draft left in a closed editor, and that draft is handed back when the
 * editor is reopened. The bus registration made in onCreate is released in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CommentList2Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.listener.OnCommentListener;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * FileName : CommentList2Activity 
 * Function： 分层评论列表页面
 * 参数： 
 * content_id:stirng,当前内容评论的contentid;  
 * platformType:String，评论的类型，是再评，还是普通+的评论，因为平台的接口是不同的
 * third_sec_id: String ，想要获取评论数的id
 * third_id: String，评论所在模块
 */
public class CommentList2Activity extends BaseSimpleActivity implements RecyclerDataLoadListener {
	private RecyclerViewLayout commentListView;
	private CommentList2Adapter commentAdapter;

	private ArrayList<CommentBean> commentList;
	private LinearLayout comment_create_layout;
	private ImageView comment_bottom_left_iv;
	private TextView comment_hint_tv;

	private String third_sec_id, third_id, moduleSignForApi;

	private String contentid, platformType, app_id;
	/**
	 * The module's "api" config, used for the "layered_comments" URL when platformType is not
	 * "plus"; it stays null without a moduleSignForApi or module data.
	 */
	private Map<String, String> detailApiData;
	/**
	 * Read from "attrs/comment_should_restore" with a default of "0", and decides whether
	 * foot_layout is shown.
	 */
	private boolean isCloseReply;
	private String trsThirdId;

	private View foot_layout;
	/**
	 * Draft text from a closed editor, handed back to the next editor only when leaveFidWhenClosed
	 * is empty, i.e. the draft was a top-level comment rather than a reply.
	 */
	private String leaveContentWhenClosed;

	private String leaveFidWhenClosed;

	private ItemBaseBean itemBaseBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list2_layout);
		actionBar.setTitle(getString(R.string.comment_));
		EventUtil.getInstance().register(this);
		// initData must run first because the adapter built in initMainLayout takes platformType
		// and detailApiData, and setListener needs the views found there.
		initData();
		initMainLayout();
		setListener();

	}

	private void initData() {
		// Without a bundle every parameter stays null and later requests are built with null
		// values.
		if (bundle == null) {
			return;
		}
		contentid = bundle.getString("content_id");
		platformType = bundle.getString("platformType");
		app_id = bundle.getString("app_uniqueid");
		moduleSignForApi = bundle.getString("moduleSignForApi");
		third_sec_id = bundle.getString("third_sec_id");
		third_id = bundle.getString("third_id");
		itemBaseBean = (ItemBaseBean) bundle.getSerializable("itemBaseBean");
		if (!TextUtils.isEmpty(moduleSignForApi)) {
			Map<String, String> moduleData = ConfigureUtils.getModuleData(moduleSignForApi);
			detailApiData = moduleData != null ? ConfigureUtils.toMap(moduleData.get("api")) : null;
		}
		trsThirdId = bundle.getString("trs_third_id");
		isCloseReply = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_restore", "0"));
	}

	private void initMainLayout() {
		foot_layout = findViewById(R.id.foot_layout);
		comment_bottom_left_iv = findViewById(R.id.comment_bottom_left_iv);
		comment_hint_tv = findViewById(R.id.comment_hint_tv);
		comment_create_layout = findViewById(R.id.comment_create_layout);
		comment_create_layout.setBackgroundResource(R.drawable.comment_round_detail_bottom_background);
		commentListView = findViewById(R.id.comment_list);
		commentListView.setListLoadCall(this);
		commentListView.setEmpty_Img(R.drawable.comment_empty);
		commentListView.setEmpty_tip(ResourceUtils.getString(R.string.comment_empty_tv));
		commentListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#fff4f4f4"));
		commentAdapter = new CommentList2Adapter(mContext, sign, platformType, detailApiData, bundle);
		commentListView.setAdapter(commentAdapter);
		// Paging stays off until a non-empty page arrives.
		commentListView.setPullLoadEnable(false);
		commentListView.setOnCommentListener(onCommentListener);
		Util.setVisibility(foot_layout, isCloseReply ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onEventMainThread(EventBean eventBean) {
		super.onEventMainThread(eventBean);
		// Reloads from offset 0 on request from elsewhere in the app.
		if (EventUtil.isEvent(eventBean, sign, "fresh_comment_list")) {
			onLoadMore(commentListView, true);
		} else if (EventUtil.isEvent(eventBean, sign, "CLOSE_COMMENT")) {
			// Assumes the event object is a Bundle, and fid defaults to "" when absent.
			Bundle bd = (Bundle) eventBean.object;
			leaveContentWhenClosed = bd.getString("leaveContentWhenClosed");
			leaveFidWhenClosed = bd.getString("fid", "");
		} else if (EventUtil.isEvent(eventBean, sign, "comment_action_comment")) {
			if (!(eventBean.object instanceof String)) return;
			String result = (String) eventBean.object;
			if (TextUtils.isEmpty(result)) return;

			if (TextUtils.equals(result, "success") || TextUtils.equals(result, "WAIT_FOR_VERIFYING_COMMENT") || TextUtils.equals(result, "reply_success")) {
				if (isFinishing()) return;

			}

		}

	}




	private void setListener() {
		comment_create_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bundle != null) {
					// Clearing the reply target opens the editor for a new top-level comment. The
					// shared bundle is changed in place, so these values persist for later
					// launches.
					bundle.putString("uid_reply", "");
					bundle.putString("fid", "");
					bundle.putInt("is_reply", 0);
					// Example: draft "hi" with fid "" sends "hi"; the same draft with fid "12"
					// sends "".
					bundle.putString("CLOSE_COMMENT", !TextUtils.isEmpty(leaveContentWhenClosed) && TextUtils.isEmpty(leaveFidWhenClosed) ? leaveContentWhenClosed : "");
					bundle.putString("come_from_which_pages", String.valueOf(StatsPageType.comment_list));
				}
				Go2Util.goToComment(mContext, sign, true, bundle);
			}
		});

	}

	@Override
	public void onLoadMore(RecyclerListener view, boolean isRefresh) {
		int offset;
		// Paging resumes after the items already shown; e.g. with 20 items the next request uses
		// offset 20.
		if (isRefresh) {
			offset = 0;
		} else {
			offset = commentAdapter.getAdapterItemCount();
		}
		loadCommentList(offset, isRefresh);
	}

	private void loadCommentList(final int offset, final boolean isRefresh) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("content_id", contentid);
		paramsMap.put("app_uniqueid", app_id);
		paramsMap.put("offset", String.valueOf(offset));
		String url = "";
		// "plus" takes priority over the module config, which takes priority over the default
		// comment API.
		if ("plus".equals(platformType)) {
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment_plus/layered_comments", paramsMap);
		} else if (detailApiData != null) {
			url = ConfigureUtils.getUrl(detailApiData, "layered_comments", paramsMap);
		} else {
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/layered_comments", paramsMap);
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String result) {
				try {
					// Anything other than "success" is treated as an error message to toast.
					String dataResult = ValidateHelper.getHogeValidData(mActivity, result);
					if (TextUtils.equals("success", dataResult)) {
						commentList = JsonUtil.getNewCommentBeanList(result);

						if (!TextUtils.isEmpty(result) && commentList.size() > 0) {
							// Clearing before appending makes a refresh replace the list instead
							// of extending it.
							if (isRefresh) commentAdapter.clearData();
							commentAdapter.appendData(commentList);
							commentListView.showData(true);
							commentListView.setPullLoadEnable(true);
						} else {

							// The "no more" toast is shown only when loading more (offset != 0).
							// An empty first page drops the old items and shows the empty state.
							if ((TextUtils.isEmpty(result) || "[]".equals(result)) && offset != 0) {
								showToast(getString(R.string.comment_list_no_more), 0);

							}
							if (isRefresh) commentAdapter.clearData();
							commentListView.showData(false);
							commentListView.setPullLoadEnable(false);
						}

					} else {
						if (!TextUtils.isEmpty(dataResult))
							showToast(dataResult, 102);

						// A refresh failure clears the list and shows the empty state, whereas a
						// failed page load keeps the loaded items.
						showContentView(false, commentListView);
						if (isRefresh) {
							commentAdapter.clearData();

							commentListView.showCommentEmpty();
						} else {

							commentListView.showData(false);
							if ((TextUtils.isEmpty(result) || "[]".equals(result)) && offset != 0) {
								commentListView.setPullLoadEnable(false);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures fall back to the empty state rather than crashing the
					// callback.
					commentListView.showCommentEmpty();
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String exceptionMsg) {
				commentListView.showCommentEmpty();

				ValidateHelper.showFailureError(mActivity, exceptionMsg);
				// Offline requests show the failure view on top of the empty state.
				if (!Util.isConnected()) {
					commentListView.showFailure();
				}
			}
		});
	}

	/**
	 * Same editor setup as the bottom bar but without setting come_from_which_pages, so the
	 * previous value in the bundle is reused.
	 */
	private OnCommentListener onCommentListener = new OnCommentListener() {

		@Override
		public void setOnCommentListener() {
			if (bundle != null) {
				bundle.putString("CLOSE_COMMENT", !TextUtils.isEmpty(leaveContentWhenClosed) && TextUtils.isEmpty(leaveFidWhenClosed) ? leaveContentWhenClosed : "");
				bundle.putString("uid_reply", "");
				bundle.putString("fid", "");
				bundle.putInt("is_reply", 0);
			}
			Go2Util.goToComment(mContext, sign, true, bundle);

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first and the return from the comment editor, so new
		// comments appear; onCreate itself loads nothing.
		onLoadMore(commentListView, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventUtil.getInstance().unregister(this);
	}
}
