/*
 * Opens ContractDetailActivity directly by signing_id and waits until its contract fields show.
 * For contract 3 the check-out button opens ExitRoomActivity, whose amounts, fee rows and colours
 * are checked, and whose confirm finishes both screens. For contract 1 no button shows, and the
 * check-out screen opened anyway shows the backend's refusal.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * J33: a checked-out contract's detail opens its check-out list; the list's confirm closes both.
 */
public class ExitRoomTest extends AppTestCase {

    private static ContractDetailActivity contract(int signingId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("signing_id", signingId);
        ContractDetailActivity detail = launch(ContractDetailActivity.class, intent);
        // The contract number label appearing marks that the detail has loaded.
        waitFor("the contract", () -> texts(detail).contains("合同编号"));
        return detail;
    }

    @Test
    public void checkOutListShowsTheFeesAndItsConfirmClosesTheContractToo() {
        loginAsTenant();
        ContractDetailActivity detail = contract(3);
        clickText(detail.getWindow().getDecorView(), "退房清单");
        Intent intent = nextStarted();
        assertEquals(ExitRoomActivity.class.getName(), intent.getComponent().getClassName());
        ExitRoomActivity exit = launch(ExitRoomActivity.class, intent);
        // The total +2950.00 is the 3300.00 deposit returned minus 300.00 for utilities and 50.00
        // for cleaning.
        waitFor("the check-out list", () -> texts(exit).contains("+2950.00元"));
        assertTrue(texts(exit).containsAll(Arrays.asList("2023-07-01至2024-06-30", "2024-06-30", "银行转账",
                "芒果公寓·科技园店3号楼2单元1201", "退还押金", "+3300.00元", "水电费结算", "-300.00元", "清洁费", "-50.00元")));
        LinearLayout fees = (LinearLayout) exit.findViewById(R.id.ll_fee_layout);
        // One child per fee: the returned deposit, utilities and cleaning.
        assertEquals(3, fees.getChildCount());
        int green = exit.getResources().getColor(R.color.color_3b9f2e);
        int orange = exit.getResources().getColor(R.color.color_ff8a00);
        // The credited amount in the first row shows green and the deduction in the second shows
        // orange.
        assertEquals(green, ((TextView) fees.getChildAt(0).findViewById(R.id.tv_right)).getCurrentTextColor());
        assertEquals(orange, ((TextView) fees.getChildAt(1).findViewById(R.id.tv_right)).getCurrentTextColor());

        exit.findViewById(R.id.tv_sure).performClick();
        // Both screens are already finishing right after the click, with no wait, so closing the
        // contract happens in the same pass.
        assertTrue(exit.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aContractWithoutCheckOutHasNoListToOpen() {
        loginAsTenant();
        ContractDetailActivity detail = contract(1);
        assertFalse(texts(detail).contains("退房清单"));
        // Launched directly, since the detail offers no button to reach it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExitRoomActivity.class).putExtra("signing_id", 1);
        ExitRoomActivity exit = launch(ExitRoomActivity.class, intent);
        waitFor("the refusal", () -> texts(exit).contains("该合同没有退房清单"));
    }
}
