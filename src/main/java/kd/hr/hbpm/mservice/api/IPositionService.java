package kd.hr.hbpm.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.api.HrApiResponse;

/**
 * 岗位服务接口
 *
 */
public interface IPositionService {
    /**
     * 批量校验岗位和组织之间的关系是否有效
     * 岗位是标准岗位、属于多人岗位(带最大任职人数>=2)、是当前组织下的;
     *
     * @param people
     */
    HrApiResponse<List<Map<String, Object>>> validPositionAndOrg(List<Map<String, Long>> people);

    /**
     * 根据组织id查询岗位,包含子级组织岗位
     *
     * @param orgIds
     * @param selectProperties 传入hr_position_fv内字段
     * @param isBaseSync       是否全量更新
     *                         返回岗位实体
     */
    HrApiResponse<List<Map<String, Object>>> queryStandardPositionByOrg(List<Long> orgIds, String selectProperties, boolean isBaseSync);

    /**
     * 查询多个岗位在区间范围的岗位历史版本
     *
     * @param positionIds
     * @param startDate
     * @param endDate
     * @param selectProperties sl_position内字段
     * @return 查询结果 map<Long, List<DynamicObject>> map的key-岗位id,value-岗位的历史版本
     */
    HrApiResponse<Map<Long, List<DynamicObject>>> queryPositionHisVersion(List<Long> positionIds, Date startDate, Date endDate, String selectProperties);

    /**
     * 根据岗位编码、日期查询岗位历史数据
     *
     * @param numbers
     * @param effectiveDate
     * @param selectProperties sl_position内字段
     * @return 查询结果 list<DynamicObject> 岗位集合
     */
    HrApiResponse<List<DynamicObject>> queryPositionHisByNumber(List<String> numbers, Date effectiveDate, String selectProperties);

    /**
     * 查询多岗位
     *
     * @param positionIds
     * @param effectiveDate
     * @param selectProperties sl_position内字段
     * @return 查询结果 map<String, Object> 其中key-byId或 byNumber(BUTypeCommonConstants.ById-BUTypeCommonConstants.ByNumber),value - 岗位的历史版本list
     */
    HrApiResponse<Map<String, Object>> queryPositionHis(List<Long> positionIds, Date effectiveDate, String selectProperties);

    /**
     * 同时查询多个岗位多个日期(完全覆盖类型)
     *
     * @param multiPositionDateMap
     * @param selectProperties     sl_position内字段
     * @return 查询结果map<String, Object> 其中key-byId（多个id逗号分隔）,value - 岗位的历史版本list
     */
    HrApiResponse<Map<String, Object>> queryPositionHisByMap(Map<Long, Set<Date>> multiPositionDateMap, String selectProperties);

    /**
     * 根据组织id查岗位
     * 这个不是生效版本
     *
     * @param orgIds
     * @param selectProperties hr_position_fv内字段
     */
    HrApiResponse<List<DynamicObject>> queryPositionByOrgIds(List<Long> orgIds, String selectProperties);

    /**
     * 根据岗位id查询岗位信息
     *
     * @param positionIds
     * @param selectProperties
     */
    HrApiResponse<List<DynamicObject>> queryPosition(List<Long> positionIds, String selectProperties);

    /**
     * 根据岗位id查询岗位(生效版)
     *
     * @param positionIds
     * @param selectProperties sl_position内字段
     */
    HrApiResponse<List<DynamicObject>> queryPositionByIds(List<Long> positionIds, String selectProperties);

    /**
     * 根据组织查询此组织下在职且生效的标准负责人岗位
     *
     * @param adminOrgIds
     * @param selectProperties hr_position_fv内字段
     * @return DynamicObject hr_position_fv
     */
    HrApiResponse<List<DynamicObject>> queryOrgLeaderPosition(List<Long> adminOrgIds, String selectProperties);

    /**
     * 根据组织查询此组织下在职且在日期内的标准负责人岗位
     *
     * @param adminOrgIds
     * @param effectiveDate
     * @param selectProperties hr_position_fv内字段 如果selectProperties为null或空字符串，则输出的dy为生效版岗位
     * @return DynamicObject hr_position_fv 或sl_position
     */
    HrApiResponse<List<DynamicObject>> queryOrgLeaderPositionHis(List<Long> adminOrgIds, Date effectiveDate, String selectProperties);

    /**
     * 查询岗位在生效日上版本的岗位负责人的职级设置和岗位负责的组织的最小最大 职等，这里是基于当前有效版本去数版本
     *
     * @param positionIds
     * @param effectiveDate
     * @return 查询结果 map<String, Object> maxGrade, maxRank, minGrade, minRank: 岗位的最大最小的职等等级和职等职级
     */
    HrApiResponse<Map<String, Object>> queryJobLevelGradeRangeAndScmOfPositionVersion(List<Long> positionIds, Date effectiveDate);

    /**
     * 查询岗位当前有效版本的岗位负责人的职级设置和岗位负责的组织的最小最大 职等
     *
     * @param positionIds
     * @return 查询结果 map<String, Object> maxGrade, maxRank, minGrade, minRank: 岗位的最大最小的职等等级和职等职级
     */
    HrApiResponse<Map<String, Object>> queryJobLevelGradeRangeAndScmByPositionIds(List<Long> positionIds);

    /**
     * 取出所有最下级岗位
     *
     * @param positionIds
     * @param effectiveDate
     * @param selectProperties sl_position内字段
     * @return map<positionId, List<DynamicObject>>
     */
    HrApiResponse<Map<Long, List<DynamicObject>>> queryAllChildPositionHis(List<Long> positionIds, Date effectiveDate,
                                                                           String selectProperties);

    /**
     * 根据岗位ids、时间匹配出所有任职关系(岗位上级链之前、之后的所有岗位下任职的任职关系)
     * 需要有管理级别，只需要取管理级别相同的
     *
     * @param effectiveDate
     * @param positionIds
     * @param adminOrgId
     */
    HrApiResponse<List<DynamicObject>> queryAllParentRelations(Date effectiveDate, List<Long> positionIds, Long adminOrgId);

    /**
     * 根据岗位ids、时间匹配出所有任职关系下级岗位的任职关系(岗位上级链之前、之后的所有岗位下任职的任职关系)
     * 需要有管理级别，只需要取管理级别相同的
     *
     * @param effectiveDate
     * @param positionIds
     * @param adminOrgId
     */
    HrApiResponse<List<DynamicObject>> queryAllChildRelations(Date effectiveDate, List<Long> positionIds, Long adminOrgId);

}
