package fr.pelsator.nds;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartJobTest extends AppRun {
    @Test
    public void dashboardShown() throws Exception {
        startDashboard();
        assertNotNull(awaitServer("<- READY"));
    }
}
