package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.CommentMention;
import com.calvitra.documentstore.db.tables.records.CommentMentionRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings", "unchecked", "rawtypes" })
public class CommentMentionDao extends DAOImpl<CommentMentionRecord, CommentMention, Record2<Long, String>> {

    /**
     * Create a new CommentMentionDao without any configuration
     */
    public CommentMentionDao() {
        super(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION, CommentMention.class);
    }

    /**
     * Create a new CommentMentionDao with an attached configuration
     */
    public CommentMentionDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION, CommentMention.class, configuration);
    }

    @Override
    public Record2<Long, String> getId(CommentMention object) {
        // The key is the pair (comment_id, mentioned_user_name). Values go in the table's primary
        // key column order; swapping them makes updates and deletes address the wrong row.
        return compositeKeyRecord(object.getCommentId(), object.getMentionedUserName());
    }

    /**
     * Fetch records that have <code>comment_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<CommentMention> fetchRangeOfCommentId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION.COMMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>comment_id IN (values)</code>
     */
    public List<CommentMention> fetchByCommentId(Long... values) {
        // comment_id is only half the key, so one comment can yield several mention rows. No
        // values gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION.COMMENT_ID, values);
    }

    /**
     * Fetch records that have <code>mentioned_user_name BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<CommentMention> fetchRangeOfMentionedUserName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION.MENTIONED_USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>mentioned_user_name IN (values)</code>
     */
    public List<CommentMention> fetchByMentionedUserName(String... values) {
        // Returns mention rows for these user names across all comments.
        return fetch(com.calvitra.documentstore.db.tables.CommentMention.COMMENT_MENTION.MENTIONED_USER_NAME, values);
    }
}
