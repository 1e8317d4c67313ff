/*
 * Result callback that gets a list of objects on success, or a failure with no detail.
 */
package unnamed;

import java.util.List;

public interface ListCallback {

    void onSuccess(List<Object> objects);

    void onFailure();
}
