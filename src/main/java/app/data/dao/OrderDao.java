/*
 * Declares Room access to stored billing order rows. Orders are looked up, updated and deleted by
 * purchase info, signature or order id, and their progress is tracked with an integer state.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.billing.HuaweiOrder;

import java.util.List;

@Dao
public interface OrderDao {
    //查询
    @Query("SELECT * FROM T_Order_Huawei")
    List<HuaweiOrder> getAll();

    @Query("SELECT * FROM T_Order_Huawei where state=:state")
    List<HuaweiOrder> findByState(int state );
    @Insert
    void insertOrders(HuaweiOrder... orders);

    /**
     * Returns the row id assigned to the inserted order.
     */
    @Insert
    long insertOrder(HuaweiOrder order);
    /**
     * Matches the order by its primary key and returns how many rows changed, 0 when none matched.
     */
    @Update
    int updateOrder(HuaweiOrder order);

    /**
     * Both purchaseinfo and signature must match. deleteByPurchaseInfo below removes every row
     * with that purchase info, whatever its signature.
     */
    @Query("delete from   T_Order_Huawei   where purchaseinfo=:purchaseInfo  and signature=:signature ")
    int deleteByPurchaseInfoAndSignature(String purchaseInfo,String signature);
    @Query("select * from   T_Order_Huawei     where purchaseinfo=:originData and signature=:signature")
    List<HuaweiOrder> findByPurchaseInfoAndSignature(String originData,String signature);
    @Query("delete from   T_Order_Huawei   where purchaseinfo=:purchaseinfo")
    int deleteByPurchaseInfo(String purchaseinfo);

    @Query("select * from   T_Order_Huawei     where purchaseinfo=:originData")
    List<HuaweiOrder> findByPurchaseInfo(String originData);

    /**
     * Sets the state on every row with this purchase info, regardless of signature.
     */
    @Query("update  T_Order_Huawei set state=:state where purchaseinfo=:originData")
    int updateStateByPurchaseInfo(int state,String originData);

    @Query("update  T_Order_Huawei set state=:state where orderid=:orderId")
    int updateStateByOrderId(int state,String orderId);

    @Query("update  T_Order_Huawei set state=:state where purchaseinfo=:purchaseInfo and signature=:signature")
    int updateStateBySignature(int state,String purchaseInfo,String signature);

    @Query("SELECT * FROM T_Order_Huawei where orderid=:orderId")
    List<HuaweiOrder> findByOrderId(String orderId);

    @Query("delete from  T_Order_Huawei  where orderid=:orderId")
    int deleteByOrderId(String orderId);
}
