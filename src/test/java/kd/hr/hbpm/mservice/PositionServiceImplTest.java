/*
 * Exercises the service on a small fixture: position 1 has a current standard leader version
 * starting at NOW and an expired version ending at OLD, position 2 is a child of 1 in org 2, and
 * position 3 is a child of 2. Org 2's parent is org 1, and the relations give positions 1 and 3
 * managelevel 7 while leaving position 2 without one.
 */
package kd.hr.hbpm.mservice;

import static org.junit.Assert.assertEquals;

import java.util.*;
import kd.bos.dataentity.entity.DynamicObject;
import org.junit.Test;

public class PositionServiceImplTest {
    /**
     * OLD is the epoch; NOW is fixed when the class loads, so the service's own new Date() is
     * never earlier and the version starting at NOW counts as current.
     */
    static final Date OLD = new Date(0), NOW = new Date();
    final List<DynamicObject> P = List.of(
            row("id", 1L, "adminorg", 1L, "isstandard", true, "isleader", true, "maxpeople", 2, "maxRank", 5, "startdate", NOW),
            row("id", 1L, "adminorg", 1L, "enddate", OLD),
            row("id", 2L, "adminorg", 2L, "parent", 1L, "isstandard", true, "minGrade", 1),
            row("id", 3L, "adminorg", 2L, "parent", 2L));
    final List<DynamicObject> R = List.of(row("position", 1L, "managelevel", 7), row("position", 2L), row("position", 3L, "adminorg", 2L, "managelevel", 7));
    final PositionServiceImpl service = new PositionServiceImpl(P, R, Map.of(2L, 1L));

    static DynamicObject row(Object... fields) {
        DynamicObject row = new DynamicObject();
        row.set("startdate", OLD);
        // By default a row is in effect from the epoch to far in the future, unless its fields
        // override startdate or enddate.
        row.set("enddate", new Date(9L << 40));
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    @Test
    public void validatesAndFindsPositions() {
        assertEquals("[true, false]", service.validPositionAndOrg(List.of(Map.of("position", 1L, "adminorg", 1L), Map.of("position", 2L, "adminorg", 2L))).getData().stream().map(m -> m.get("valid")).toList().toString());
        assertEquals("[{id=1}, {id=2}]", service.queryStandardPositionByOrg(List.of(1L), "id", false).getData().toString());
        // At OLD only the expired version of position 1 is in effect, because the current one
        // starts at NOW.
        assertEquals(List.of(P.get(1)), service.queryPositionHis(List.of(1L), OLD, null).getData().get("byId"));
        assertEquals(List.of(P.get(0)), service.queryOrgLeaderPosition(List.of(1L, 2L), null).getData());
        assertEquals(Map.of("minGrade", 1, "maxRank", 5), service.queryJobLevelGradeRangeAndScmByPositionIds(List.of(1L, 2L)).getData());
    }

    @Test
    public void walksPositionChain() {
        // Comparing rows here depends on a null selection handing back the fixture's own row
        // objects.
        assertEquals(P.subList(2, 4), service.queryAllChildPositionHis(List.of(1L), NOW, null).getData().get(1L));
        assertEquals(List.of(R.get(0)), service.queryAllParentRelations(NOW, List.of(3L), 2L).getData());
    }
}
