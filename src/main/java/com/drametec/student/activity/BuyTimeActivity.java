/*
 * Shows coaching packages for a grade and takes the chosen one through cart and checkout to an
 * order screen. initData loads the packages for the grade from the intent or from stored
 * preferences, and the first package returned is preselected. Tapping a row moves the selection
 * and refreshes the price, term and subject labels through setSelectedProduct. Pay needs a
 * selection: it adds that product to the cart with a GET, and only after the cart reply parses
 * does it post to checkout. The resulting order is passed, together with the selected product, to
 * OrderDetailActivity.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drametec.student.R;
import com.drametec.student.adapter.ProductsListAdapter;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.CartAddResponse;
import com.drametec.student.bean.OrderBean;
import com.drametec.student.bean.PageDataResponse;
import com.drametec.student.bean.ProductBean;
import com.drametec.student.constant.CoachCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买辅导课
 */

public class BuyTimeActivity extends AbstractAsyncActivity {
    /**
     * Package-private because the view binder in this package assigns the bound fields directly.
     */
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tv_fix_grade)
    TextView tvFixGrade;
    @Bind(R.id.tv_fix_subject)
    TextView tvFixSubject;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_should_pay)
    TextView tvShouldPay;
    @Bind(R.id.btn_pay)
    Button btnPay;

    private Context mContext;
    /**
     * This is the same list instance the adapter holds, so updates clear and refill it in place
     * and then notify the adapter, rather than replacing it.
     */
    private List<ProductBean> productList;
    private ProductsListAdapter mAdapter;
    /**
     * Null until a package is selected or preselected, and pay refuses to proceed while it is
     * null.
     */
    private ProductBean selectedProduct;
    String comefrom;
    String gradeFromRN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_time);
        ButterKnife.bind(this);
        mContext = this;
        parseIntent();
        initTitleBar();
        initData();
    }

    private void parseIntent() {
        comefrom = getIntent().getStringExtra(ParamCons.activity_come_flag);
        gradeFromRN = getIntent().getStringExtra(ParamCons.grade);
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.coach_package);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        productList = new ArrayList<>();
        mAdapter = new ProductsListAdapter(mContext, productList);
        mAdapter.setItemClickListener(new ProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps a single selection: every flag is cleared before the tapped row is set, so
                // exactly one row ends up marked.
                for (ProductBean p :productList){
                    p.setSelect(false);
                }
                productList.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
                setSelectedProduct(productList.get(position));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // The dialog is shown before the request, and both callbacks of postProducts dismiss it.
        showProgressDialog();
        // A grade name given with the intent (from OneToOneModule or a buyTC message) is used.
        // Otherwise the stored int grade id is turned into a name through gradeIdNameMap.
        if (gradeFromRN != null){
            postProducts(gradeFromRN);
        }else{
            String gradeName = CoachCons.gradeIdNameMap.get(PreferencesUtils.getInt(StudentApplication.context,
                    "grade"));
            postProducts(gradeName);
        }
    }

    @OnClick({ R.id.btn_pay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                if (!ViewUtil.isFastDoubleClick()){
                    if (selectedProduct==null){
                        Toast.makeText(mContext,R.string.please_select_one_package,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getAddProduct(selectedProduct);
                }
                break;
        }
    }

    /**
     * 套餐
     */
    private void postProducts(String grade) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "resource");
        map.put("category_code", "coach");
        map.put("grade", grade);
        HttpUtil.getInstance().postRequestData("api/products" ,map ,new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                // Dismissed before parsing so the dialog does not stay up when parsing throws.
                dismissProgressDialog();
                try {
                    // The reply is unwrapped in steps: the data object, its products string, a
                    // PageDataResponse, and that response's data array. The array is parsed into
                    // ProductBean objects, with a TypeToken supplying the generic list type.
                    String dataStr = new JSONObject(data).getJSONObject("data").optString("products");
                    PageDataResponse pageDataResponse = DataUtils.getGson().fromJson(dataStr,
                            PageDataResponse.class);
                    JsonArray jsonArray = pageDataResponse.getData();
                    List<ProductBean> productBeanList = DataUtils.getGson().
                            fromJson(jsonArray.toString(),new TypeToken<List<ProductBean>>(){}.getType());
                    // An empty result leaves the on-screen list empty.
                    if (DataUtils.isEmpty(productBeanList)) {
                        productList.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The first product is marked and selected before it is copied into
                        // productList, so the first row appears selected and the labels show its
                        // price.
                        productBeanList.get(0).setSelect(true);
                        selectedProduct = productBeanList.get(0);
                        setSelectedProduct(selectedProduct);
                        productList.clear();
                        productList.addAll(productBeanList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse errors are only printed: the list stays as it was and no message is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                dismissProgressDialog();
                ViewUtil.showCenterToast(getApplicationContext(),"获取辅导套餐失败");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setSelectedProduct(ProductBean productBean) {
        selectedProduct = productBean;
        // The price is shown with the yuan unit appended, so a price of 199 shows as "199元".
        tvShouldPay.setText(productBean.getPrice() + "元");
        tvFixGrade.setText(productBean.getTerm());
        // The extras are turned into a string and parsed again as a JSON object. A blank string
        // clears the subject label; otherwise the "subjects" value is shown. A missing key or
        // non-object text throws JSONException, which is caught, leaving the label's previous
        // text.
        String jsonStr = productBean.getExtras().toString();
        if (StringUtil.isBlank(jsonStr)){
            tvFixSubject.setText("");
        }else{
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                tvFixSubject.setText(jsonObject.getString("subjects"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加购物车
     */
     private void getAddProduct(final ProductBean product){
         LinkedHashMap<String, String> map = new LinkedHashMap<>();
         // The product id is appended to the path, and the empty map adds no parameters.
         HttpUtil.getInstance().getRequestData("api/cart/add-product/"+ product.getId() ,map ,new NetCallBack() {
             @Override
             public void onSuccess(String data) {
                 try {
                     // Checkout runs inside the same try as the parse, so a cart reply without a
                     // data object makes getJSONObject throw and skips checkout without any
                     // message.
                     String dataStr = new JSONObject(data).getJSONObject("data").optString("cart_item");
                     CartAddResponse response = DataUtils.getGson().fromJson(dataStr,CartAddResponse.class);
                     postCheckout();
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }

             @Override
             public void onFailure(int code, String message, String data) {
                 Toast.makeText(mContext,"验证失败：" + message,Toast.LENGTH_SHORT).show();
             }
         });
     }

     private void postCheckout(){
         LinkedHashMap<String, String> map = new LinkedHashMap<>();
         // The checkout request posts no fields; the order comes back in the reply.
         HttpUtil.getInstance().postRequestData("api/checkout" ,map ,new NetCallBack() {
             @Override
             public void onSuccess(String data) {
                 try {
                     // The order is parsed from data.order and sent on with selectedProduct. This
                     // activity stays open beneath OrderDetailActivity.
                     String dataStr = new JSONObject(data).getJSONObject("data").optString("order");
                     OrderBean orderBean = DataUtils.getGson().fromJson(dataStr,OrderBean.class);
                     Intent intent=new Intent();
                     intent.setClass(mContext,OrderDetailActivity.class);
                     intent.putExtra("orderBean",orderBean);
                     intent.putExtra("selectedProduct",selectedProduct);
                     startActivity(intent);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }

             @Override
             public void onFailure(int code, String message, String data) {
                 // A failure shows only the server's message; the selection and the list are left
                 // as they were.
                 Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
             }
         });
     }



}
