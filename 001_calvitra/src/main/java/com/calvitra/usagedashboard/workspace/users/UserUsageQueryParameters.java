/*
 * Holds the settings for one usage query. Its fields are private and set only in Builder.build,
 * which copies the builder's current values into a new object; the outer class offers getters and
 * no setters.
 */
package com.calvitra.usagedashboard.workspace.users;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.usagedashboard.workspace.Column;
import com.calvitra.usagedashboard.workspace.DateFilter;

import java.util.ArrayList;
import java.util.List;

public class UserUsageQueryParameters {
    private int workspaceId;
    private SortDirection order;
    private DateFilter filter;
    private List<Column> columns;
    private Column sort;
    private boolean anonymize;

    public int getWorkspaceId() {
        return workspaceId;
    }

    public SortDirection getOrder() {
        return order;
    }

    public DateFilter getFilter() {
        return filter;
    }

    /**
     * Returns the same list the builder held, so it is null when no column was added or given.
     */
    public List<Column> getColumns() {
        return columns;
    }

    public Column getSort() {
        return sort;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public boolean isAnonymize() {
        return anonymize;
    }

    /**
     * Defaults: workspace ID -1, DESC order, ALL_TIME filter, no columns, no sort column,
     * anonymize false. Each with method overwrites its field and returns this for chaining.
     */
    public static final class Builder {
        private int workspaceId = -1;
        private SortDirection order = SortDirection.DESC;
        private DateFilter filter = DateFilter.ALL_TIME;
        private List<Column> columns;
        private Column sort;
        private boolean anonymize;

        private Builder() {
        }

        /**
         * Same as getBuilder; both give a fresh builder.
         */
        public static Builder anUserUsageQueryParameters() {
            return new Builder();
        }

        public Builder withWorkspaceId(int workspaceId) {
            this.workspaceId = workspaceId;
            return this;
        }

        public Builder withOrder(SortDirection order) {
            this.order = order;
            return this;
        }

        public Builder withAnonymize(boolean anonymize) {
            this.anonymize = anonymize;
            return this;
        }

        public Builder withFilter(DateFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Stores the given list itself rather than a copy, so later addColumn calls append to the
         * caller's list.
         */
        public Builder withColumns(List<Column> columns) {
            this.columns = columns;
            return this;
        }

        /**
         * Creates the list on first use, so addColumn(A).addColumn(B) yields [A, B]; duplicates
         * are kept.
         */
        public Builder addColumn(Column column){
            if(this.columns == null){
                this.columns = new ArrayList<>();
            }
            this.columns.add(column);
            return this;
        }

        public Builder withSort(Column sort) {
            this.sort = sort;
            return this;
        }

        /**
         * Copies references, so the built object shares the column list with the builder: an
         * addColumn after build also shows up in the object already built.
         */
        public UserUsageQueryParameters build() {
            UserUsageQueryParameters userUsageQueryParameters = new UserUsageQueryParameters();
            userUsageQueryParameters.order = this.order;
            userUsageQueryParameters.columns = this.columns;
            userUsageQueryParameters.workspaceId = this.workspaceId;
            userUsageQueryParameters.sort = this.sort;
            userUsageQueryParameters.filter = this.filter;
            userUsageQueryParameters.anonymize = this.anonymize;
            return userUsageQueryParameters;
        }
    }
}
