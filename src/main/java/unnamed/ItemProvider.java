package unnamed;

import java.util.List;

public interface ItemProvider
{
    int countItems(Object obj);
    List<Object> getItems(Object obj);
    int countAll(Object obj);
}
