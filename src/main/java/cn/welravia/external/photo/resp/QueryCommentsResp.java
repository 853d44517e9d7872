/*
 * Comment list reply, with the comments and the total count sent by the server.
 */
package cn.welravia.external.photo.resp;

import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 评论列表返回值
 */
public class QueryCommentsResp extends BaseResp {

	private List<CommentEntity> list;
	/** 照片的评论总数 */
	private int commentCount;

	public List<CommentEntity> getList() {
		return list;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
