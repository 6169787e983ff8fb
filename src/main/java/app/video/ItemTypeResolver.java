/*
 * Lets EnhancedAdapter choose a view type and layout per row.
 */
package app.video;

public interface ItemTypeResolver<T> {
    int getViewTypeCount();

    int getLayoutRes(int position, T data);

    int getItemViewType(int position, T data);
}
