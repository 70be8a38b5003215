package cn.cydevex.data.list;

/**
 * A {@link BaseList} that is filled by queries ({@link IQueryList}); the paged query lists of the
 * app extend it.
 */
public abstract class XCQueryList<T> extends BaseList<T> implements IQueryList {
}
