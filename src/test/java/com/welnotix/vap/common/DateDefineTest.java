package com.welnotix.vap.common;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DateDefineTest {

    @Test
    public void sharedFormatGivesEachThreadItsOwnDate() throws Exception {
        final AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            final long start = i * 400L * 86400000L;
            threads[i] = new Thread() {
                @Override
                public void run() {
                    SimpleDateFormat own = new SimpleDateFormat("yyyyMMddHHmmss");
                    for (int j = 0; j < 2000; j++) {
                        Date date = new Date(start + j * 1000L);
                        try {
                            if (!own.format(date).equals(DateDefine.yMdHms.format(date))) {
                                wrong.incrementAndGet();
                            }
                        } catch (RuntimeException e) {
                            wrong.incrementAndGet();
                        }
                    }
                }
            };
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }
}
