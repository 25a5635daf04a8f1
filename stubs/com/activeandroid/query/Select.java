// Stand-in for ActiveAndroid's Select query builder (com.michaelpardo:activeandroid, which no
// registry serves here): rows of one Model class, filtered by where clauses (joined with AND, their
// values bound as parameters) and ordered, read back as new instances.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Select {

    private Class<? extends Model> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;

    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        mArguments.addAll(Arrays.asList(args));
        return this;
    }

    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return Schema.query(mType, mWhere.length() > 0 ? mWhere.toString() : null, mArguments.toArray(), mOrderBy, null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = Schema.query(mType, mWhere.length() > 0 ? mWhere.toString() : null, mArguments.toArray(), mOrderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
