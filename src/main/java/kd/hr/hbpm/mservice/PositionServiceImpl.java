/*
 * Answers position queries against in-memory lists of position version rows and relation rows,
 * plus a map from each org id to its parent org. Every row lookup goes through effective, which
 * keeps rows whose startdate to enddate span contains the given date (a null date keeps all
 * versions) and then applies a method-specific predicate. find then trims the rows to the
 * requested comma-separated fields through select. Hierarchy queries walk links upward or
 * downward: chain follows a position's parent field, and under follows orgParents. Each result is
 * wrapped with success.
 */
package kd.hr.hbpm.mservice;

import static java.util.stream.Collectors.*;
import static kd.hr.hbp.common.api.HrApiResponse.success;

import java.util.*;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbpm.mservice.api.IPositionService;

public class PositionServiceImpl implements IPositionService {
    /**
     * Position version rows; one id can have several rows, each valid from startdate to enddate
     * inclusive and linked to a parent position through its parent field.
     */
    private final List<DynamicObject> positions;
    /**
     * Relation rows carrying position, adminorg and managelevel, filtered by date the same way as
     * positions.
     */
    private final List<DynamicObject> relations;
    /**
     * Maps a child org id to its parent org id; an org with no entry is a root and ends under's
     * upward walk.
     */
    private final Map<Long, Long> orgParents;

    public PositionServiceImpl(List<DynamicObject> positions, List<DynamicObject> relations, Map<Long, Long> orgParents) {
        this.positions = positions;
        this.relations = relations;
        this.orgParents = orgParents;
    }

    /**
     * Copies each person map and adds valid, which is true when some version in effect now has
     * that position id, the same adminorg, isstandard true and an Integer maxpeople of at least 2.
     * In the test, position 1 in org 1 with maxpeople 2 gives true, while position 2 has no
     * maxpeople and gives false.
     */
    public HrApiResponse<List<Map<String, Object>>> validPositionAndOrg(List<Map<String, Long>> people) {
        return success(people.stream().map(person -> {
            Map<String, Object> result = new HashMap<>(person);
            result.put("valid", !effective(positions, new Date(), p -> person.get("position").equals(p.get("id")) && flag(p, "isstandard") && p.get("maxpeople") instanceof Integer max && max >= 2 && person.get("adminorg").equals(p.get("adminorg"))).isEmpty());
            return result;
        }).toList());
    }

    /**
     * isBaseSync drops the date filter so every version qualifies; otherwise only versions in
     * effect now count. An org matches if it or any ancestor in orgParents is listed, so asking
     * for org 1 also returns standard positions of child org 2. Results are maps built by pick,
     * not rows.
     */
    public HrApiResponse<List<Map<String, Object>>> queryStandardPositionByOrg(List<Long> orgIds, String selectProperties, boolean isBaseSync) {
        return success(effective(positions, isBaseSync ? null : new Date(), p -> flag(p, "isstandard") && under((Long) p.get("adminorg"), orgIds)).stream().map(p -> pick(p, selectProperties)).toList());
    }

    public HrApiResponse<Map<Long, List<DynamicObject>>> queryPositionHisVersion(List<Long> positionIds, Date startDate, Date endDate, String selectProperties) {
        // distinct is needed because toMap throws on a repeated key. A version is kept when its
        // span overlaps the range: it starts no later than endDate and ends no earlier than
        // startDate, both inclusive.
        return success(positionIds.stream().distinct().collect(toMap(id -> id, id -> find(null, p -> id.equals(p.get("id")) && !((Date) p.get("startdate")).after(endDate) && !((Date) p.get("enddate")).before(startDate), selectProperties))));
    }

    public HrApiResponse<List<DynamicObject>> queryPositionHisByNumber(List<String> numbers, Date effectiveDate, String selectProperties) {
        return success(find(effectiveDate, p -> in(numbers, p.get("number")), selectProperties));
    }

    public HrApiResponse<Map<String, Object>> queryPositionHis(List<Long> positionIds, Date effectiveDate, String selectProperties) {
        return success(Map.of("byId", byIds(positionIds, effectiveDate, selectProperties)));
    }

    public HrApiResponse<Map<String, Object>> queryPositionHisByMap(Map<Long, Set<Date>> multiPositionDateMap, String selectProperties) {
        // Each row is checked only against the dates listed for its own id, and it is kept if any
        // one of them falls in its span, so ids absent from the map add nothing.
        return success(Map.of("byId", find(null, p -> multiPositionDateMap.getOrDefault(p.get("id"), Set.of()).stream().anyMatch(d -> inEffect(p, d)), selectProperties)));
    }

    public HrApiResponse<List<DynamicObject>> queryPositionByOrgIds(List<Long> orgIds, String selectProperties) {
        return success(find(null, p -> in(orgIds, p.get("adminorg")), selectProperties));
    }

    /**
     * With no date, all versions of the listed ids are returned, expired and future ones included.
     */
    public HrApiResponse<List<DynamicObject>> queryPosition(List<Long> positionIds, String selectProperties) {
        return success(byIds(positionIds, null, selectProperties));
    }

    public HrApiResponse<List<DynamicObject>> queryPositionByIds(List<Long> positionIds, String selectProperties) {
        return success(byIds(positionIds, new Date(), selectProperties));
    }

    public HrApiResponse<List<DynamicObject>> queryOrgLeaderPosition(List<Long> adminOrgIds, String selectProperties) {
        return queryOrgLeaderPositionHis(adminOrgIds, new Date(), selectProperties);
    }

    public HrApiResponse<List<DynamicObject>> queryOrgLeaderPositionHis(List<Long> adminOrgIds, Date effectiveDate, String selectProperties) {
        // A leader row must also be standard; a row missing either flag is left out.
        return success(find(effectiveDate, p -> flag(p, "isstandard") && flag(p, "isleader") && in(adminOrgIds, p.get("adminorg")), selectProperties));
    }

    public HrApiResponse<Map<String, Object>> queryJobLevelGradeRangeAndScmOfPositionVersion(List<Long> positionIds, Date effectiveDate) {
        // A null selection keeps the full rows so the grade fields below stay readable.
        List<DynamicObject> versions = byIds(positionIds, effectiveDate, null);
        Map<String, Object> range = new HashMap<>();
        for (String field : List.of("minGrade", "maxGrade", "minRank", "maxRank")) {
            // min fields take the smallest and max fields the largest non-null Integer across the
            // matching versions; a field no version has is left out, so the test's ids 1 and 2
            // yield only minGrade 1 and maxRank 5.
            versions.stream().map(p -> (Integer) p.get(field)).filter(Objects::nonNull).reduce(field.startsWith("min") ? Math::min : Math::max).ifPresent(value -> range.put(field, value));
        }
        return success(range);
    }

    public HrApiResponse<Map<String, Object>> queryJobLevelGradeRangeAndScmByPositionIds(List<Long> positionIds) {
        return queryJobLevelGradeRangeAndScmOfPositionVersion(positionIds, new Date());
    }

    public HrApiResponse<Map<Long, List<DynamicObject>>> queryAllChildPositionHis(List<Long> positionIds, Date effectiveDate, String selectProperties) {
        // The listed position is not in its own result, because chain only collects positions
        // reached through a parent link; for id 1 in the test the result is positions 2 and 3.
        return success(positionIds.stream().distinct().collect(toMap(id -> id, id -> byIds(chain(List.of(id), effectiveDate, false, new HashSet<>()), effectiveDate, selectProperties))));
    }

    public HrApiResponse<List<DynamicObject>> queryAllParentRelations(Date effectiveDate, List<Long> positionIds, Long adminOrgId) {
        return success(chainRelations(effectiveDate, positionIds, adminOrgId, true));
    }

    public HrApiResponse<List<DynamicObject>> queryAllChildRelations(Date effectiveDate, List<Long> positionIds, Long adminOrgId) {
        return success(chainRelations(effectiveDate, positionIds, adminOrgId, false));
    }

    private List<DynamicObject> chainRelations(Date date, List<Long> positionIds, Long adminOrgId, boolean up) {
        // Levels come from the starting positions' own relations in adminOrgId; chained relations
        // are then kept only at those levels, in any org. A relation with no managelevel never
        // matches. In the test, position 3 has level 7 and ancestors 2 and 1, and position 2 has
        // no level, so only position 1's relation is returned.
        Set<Object> levels = effective(relations, date, r -> in(positionIds, r.get("position")) && adminOrgId.equals(r.get("adminorg"))).stream().map(r -> r.get("managelevel")).collect(toSet());
        Set<Long> chain = chain(positionIds, date, up, new HashSet<>());
        return effective(relations, date, r -> in(chain, r.get("position")) && in(levels, r.get("managelevel")));
    }

    // ids above (up) or below the given ones along parent links at date
    private Set<Long> chain(Collection<Long> ids, Date date, boolean up, Set<Long> found) {
        // Going up, rows whose id is listed yield their parent; going down, rows whose parent is
        // listed yield their id. All versions in effect are scanned, and with a null date every
        // version's link is followed.
        for (DynamicObject p : effective(positions, date, p -> in(ids, p.get(up ? "id" : "parent")))) {
            Long next = (Long) p.get(up ? "parent" : "id");
            // A false from add stops the recursion at a position already seen, which also ends
            // loops in cyclic parent links; found doubles as the result, so a start id appears in
            // it only if reached again.
            if (next != null && found.add(next)) {
                chain(List.of(next), date, up, found);
            }
        }
        return found;
    }

    private boolean under(Long org, List<Long> orgIds) {
        // Recurses up orgParents until a listed org or a root is reached.
        return org != null && (orgIds.contains(org) || under(orgParents.get(org), orgIds));
    }

    private List<DynamicObject> byIds(Collection<Long> ids, Date date, String selectProperties) {
        return find(date, p -> in(ids, p.get("id")), selectProperties);
    }

    private List<DynamicObject> find(Date date, Predicate<DynamicObject> filter, String selectProperties) {
        return select(effective(positions, date, filter), selectProperties);
    }

    private static List<DynamicObject> effective(List<DynamicObject> rows, Date date, Predicate<DynamicObject> filter) {
        return rows.stream().filter(r -> (date == null || inEffect(r, date)) && filter.test(r)).toList();
    }

    private static boolean inEffect(DynamicObject row, Date date) {
        // Both bounds are inclusive: a row that starts and ends at the same instant is in effect
        // exactly then, as the test's old version of position 1 is at OLD.
        return !date.before((Date) row.get("startdate")) && !date.after((Date) row.get("enddate"));
    }

    private static boolean in(Collection<?> values, Object value) {
        // A null value never matches, even if values contains null.
        return value != null && values.contains(value);
    }

    private static boolean flag(DynamicObject row, String field) {
        // Only a Boolean true counts; a missing or other-typed value reads as false.
        return Boolean.TRUE.equals(row.get(field));
    }

    private static Map<String, Object> pick(DynamicObject row, String fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Names are split on commas without trimming, and a name the row lacks maps to null;
        // LinkedHashMap keeps the requested order.
        for (String field : fields.split(",")) {
            map.put(field, row.get(field));
        }
        return map;
    }

    private static List<DynamicObject> select(List<DynamicObject> rows, String fields) {
        // A null or empty selection returns the stored row objects themselves; otherwise each row
        // becomes a new object holding only the picked fields.
        return fields == null || fields.isEmpty() ? rows : rows.stream().map(row -> {
            DynamicObject copy = new DynamicObject();
            pick(row, fields).forEach(copy::set);
            return copy;
        }).toList();
    }
}
