/*
 * Robolectric tests drive invoicing: paid orders listed to pick from, the invoice form and its
 * checks, the history with an invoice's detail and the orders it covers, the rules page, and the
 * refusals when nothing is paid or picked. paidOrder creates each order through the app's own HTTP
 * call, the driver's steps and a payment notice. The screens are then walked in order: openInvoice
 * opens the entry, toInvoiceList the orders to pick, then the form, and openNewestInvoice the
 * history's first detail. Lists fill from the server, so the tests wait up to 15000 ms for item
 * counts before reading rows through OrderListJobTest's row and click.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.InvoiceActivity;
import com.ixnedex.banpeiuser.ui.activity.InvoiceHistoryActivity;
import com.ixnedex.banpeiuser.ui.activity.InvoiceListActivity;
import com.ixnedex.banpeiuser.ui.activity.InvoiceListHistoryActivity;
import com.ixnedex.banpeiuser.ui.activity.OpenInvoiceActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderHistoryListActivity;
import com.ixnedex.banpeiuser.ui.activity.WebAskActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.model.Extra;
import com.sky.utils.TextUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 12: invoices — paid orders to invoice, the invoice form, the history, an invoice's detail and its orders. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobTest {
    private static final String PHONE = "13800000016";

    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void invoiceTwoOfThreePaidOrdersForTheirSumThenSeeItAndItsOrdersInTheHistory() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // Orders are listed newest first, so c ends up at row 0, the middle one at row 1 and a at
        // row 2.
        String a = paidOrder("西单", "国贸");
        paidOrder("天安门", "鸟巢");
        String c = paidOrder("王府井", "三里屯");
        // The sum is built from the server's stored totals and formatted with the app's own
        // TextUtil.formatInt, so the string matches what the list, form and detail display.
        String sum = TextUtil.formatInt().format(OrderFollowJobTest.order(a).getTotalAmount() + OrderFollowJobTest.order(c).getTotalAmount());

        Activity open = openInvoice(home);
        Activity list = toInvoiceList(open);
        RecyclerView rv = list.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 3, 15000));
        assertTrue(OrderListJobTest.row(rv, 0).contains("始发地：王府井"));
        assertTrue(OrderListJobTest.row(rv, 2).contains("始发地：西单"));
        // Tapping a row selects it; rows 0 and 2 are c and a, whose totals make up sum.
        OrderListJobTest.click(rv, 0);
        OrderListJobTest.click(rv, 2);
        // The footer counts the selected trips and adds their totals.
        assertEquals("已选2个行程，共" + sum + "元", ((TextView) list.findViewById(R.id.tvInvoiceTotal)).getText().toString());
        list.findViewById(R.id.tvInvoiceNext).performClick();
        Activity form = AppDriver.next();
        assertTrue(form instanceof InvoiceActivity);
        // The form carries over the amount chosen on the list.
        assertEquals(sum + "元", ((TextView) form.findViewById(R.id.invoiceTvPrice)).getText().toString());
        type(form, R.id.edName, "某某科技有限公司");
        type(form, R.id.edNumber, "91110000123456789X");
        type(form, R.id.edContent, "运输服务费");
        type(form, R.id.edEmail, "caiwu@example.com");
        form.findViewById(R.id.tvSubmit).performClick();
        // The form closes itself only after a successful submit.
        assertTrue(AppDriver.waitFor(form::isFinishing, 15000));
        assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
        // The list, still open under the form, reloads to the one order left unselected: the
        // middle one.
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 1, 15000));
        assertTrue(OrderListJobTest.row(rv, 0).contains("始发地：天安门"));

        Activity detail = openNewestInvoice(open);
        // The tax code label's run of spaces is part of the displayed text and must match exactly.
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("电子发票待开票", "电子邮箱：caiwu@example.com",
                "发票抬头：某某科技有限公司", "税       号：91110000123456789X", "发票内容：运输服务费",
                "发票金额：" + sum + "元", "1张发票，含2个行程")));
        detail.findViewById(R.id.relative_orders).performClick();
        Activity orders = AppDriver.next();
        assertTrue(orders instanceof OrderHistoryListActivity);
        RecyclerView or = orders.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> or.getAdapter().getItemCount() == 2, 15000));
        // Row 0 of the invoice's orders is c, the newest, read as every visible text of the row in
        // screen order.
        assertEquals(Arrays.asList("即时订单", "待评价", "始发地：王府井", "目的地：三里屯", OrderFollowJobTest.order(c).getBookTime()),
                OrderListJobTest.row(or, 0));
        assertTrue(OrderListJobTest.row(or, 1).contains("始发地：西单"));
    }

    @Test
    public void theFormRefusesEachMissingOrMalformedField_aPersonalPaperInvoiceNeedsNoTaxCode() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        paidOrder("西单", "国贸");
        Activity open = openInvoice(home);
        Activity list = toInvoiceList(open);
        RecyclerView rv = list.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 1, 15000));
        OrderListJobTest.click(rv, 0);
        list.findViewById(R.id.tvInvoiceNext).performClick();
        Activity form = AppDriver.next();

        // Each submit reports only the first field that fails, so the fields are filled one at a
        // time in the form's checking order: header, tax code, email, then the paper invoice's
        // phone.
        submitRefused(form, "发票抬头不能为空");
        type(form, R.id.edName, "张三");
        submitRefused(form, "税号不能为空");
        // Choosing a personal invoice hides the tax code field, so the tax-code refusal no longer
        // applies.
        form.findViewById(R.id.invoice_type_person_check_box).performClick();
        assertFalse(form.findViewById(R.id.edNumber).isShown());
        submitRefused(form, "邮箱不能为空");
        type(form, R.id.edEmail, "zhangsan");
        submitRefused(form, "邮箱格式不正确");
        // A paper invoice adds the mailing fields; the phone is checked only once they are shown
        // and filled.
        form.findViewById(R.id.layoutPaper).performClick();
        type(form, R.id.edAddress, "北京市朝阳区某路1号");
        type(form, R.id.edUserName, "张三");
        type(form, R.id.edPhone, "12345");
        submitRefused(form, "手机号格式不正确");
        type(form, R.id.edPhone, "13800000099");
        form.findViewById(R.id.tvSubmit).performClick();
        assertTrue(AppDriver.waitFor(form::isFinishing, 15000));

        // The detail shows the paper invoice's mailing fields and the personal invoice's text in
        // place of a tax code.
        List<String> seen = AppDriver.texts(openNewestInvoice(open));
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("纸质发票待开票", "邮寄地址：北京市朝阳区某路1号",
                "收件人：张三", "联系电话：13800000099", "发票抬头：张三", "税       号：个人发票无税号")));
    }

    @Test
    public void theRulesOpenAsAWebPage_withNoPaidOrderTheEntryRefuses_thenNextNeedsAPickedTrip() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // Submitted but not finished or paid, so nothing can be invoiced yet.
        String no = OrderListJobTest.submitOrder(1, "西单", "国贸");
        Activity open = openInvoice(home);
        open.findViewById(R.id.invoice_rule).performClick();
        // A one-element array lets the lambda keep the activity it found, since a lambda cannot
        // assign a local variable.
        Activity[] rule = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (rule[0] = AppDriver.next()) != null, 15000));
        assertTrue(rule[0] instanceof WebAskActivity);
        // The page's extras carry the title and the rule text fetched through the same HttpUtils
        // call the app uses.
        assertEquals(Arrays.asList("开票规则", HttpUtils.getInstance().GetInvoiceRule().blockingFirst().getResult(), ""),
                ((Extra<?>) rule[0].getIntent().getSerializableExtra("extra")).getEntities());
        AppDriver.back();
        open.findViewById(R.id.invoice_icon).performClick();
        assertTrue(AppDriver.waitFor(() -> "当前无订单可开票".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The refusal opens nothing.
        assertNull(AppDriver.next());

        OrderFollowJobTest.driveToUnloaded(no);
        AppDriver.server.payNotice(no, 2);
        Activity list = toInvoiceList(open);
        RecyclerView rv = list.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 1, 15000));
        OrderListJobTest.click(rv, 0);
        // A second tap on the same row deselects it, bringing the footer back to zero trips and
        // zero.
        OrderListJobTest.click(rv, 0);
        assertEquals("已选0个行程，共0元", ((TextView) list.findViewById(R.id.tvInvoiceTotal)).getText().toString());
        list.findViewById(R.id.tvInvoiceNext).performClick();
        assertEquals("请选择需要开票的行程", ShadowToast.getTextOfLatestToast());
        // Next with no trip picked only shows the toast and starts nothing.
        assertNull(AppDriver.next());
    }

    /** Drawer -> orders -> "开发票": the invoicing entry. */
    static Activity openInvoice(UserMainActivity home) {
        OrderListJobTest.openOrders(home).findViewById(R.id.tvRight).performClick();
        Activity open = AppDriver.next();
        assertTrue(open instanceof OpenInvoiceActivity);
        return open;
    }

    /** "开发票" on the entry: the server is asked first, then the orders to invoice open. */
    static Activity toInvoiceList(Activity open) {
        // The entry asks the server before opening the list, so the list's start is awaited
        // instead of read at once.
        open.findViewById(R.id.invoice_icon).performClick();
        Activity[] list = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (list[0] = AppDriver.next()) != null, 15000));
        assertTrue(list[0] instanceof InvoiceListActivity);
        return list[0];
    }

    /** "开票历史" on the entry, then the newest invoice: its detail, loaded. */
    static Activity openNewestInvoice(Activity open) {
        // Row 0 of the history is the newest invoice, still waiting to be issued.
        open.findViewById(R.id.invoice_history).performClick();
        Activity history = AppDriver.next();
        assertTrue(history instanceof InvoiceListHistoryActivity);
        RecyclerView hr = history.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> hr.getAdapter().getItemCount() > 0, 15000));
        assertTrue(OrderListJobTest.row(hr, 0).contains("待开票"));
        Activity detail = OrderListJobTest.click(hr, 0);
        assertTrue(detail instanceof InvoiceHistoryActivity);
        TextView price = detail.findViewById(R.id.tvPrice);
        // An empty price means the detail has not loaded yet; its first text marks that the rest
        // can be read.
        assertTrue(AppDriver.waitFor(() -> price.getText().length() > 0, 15000));
        return detail;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void submitRefused(Activity form, String message) {
        form.findViewById(R.id.tvSubmit).performClick();
        // The refusal is a toast shown without a server call, so a short settle is enough before
        // reading it.
        AppDriver.settle(200);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** A paid order: booked, driven to the end by the driver's app, paid by the payment provider's notice. */
    static String paidOrder(String from, String to) {
        // Booking type 1 is the one that needs no book time, as submitOrder shows.
        String no = OrderListJobTest.submitOrder(1, from, to);
        OrderFollowJobTest.driveToUnloaded(no);
        AppDriver.server.payNotice(no, 1);
        return no;
    }
}
