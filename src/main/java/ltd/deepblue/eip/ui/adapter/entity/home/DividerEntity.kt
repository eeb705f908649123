package ltd.deepblue.eip.ui.adapter.entity.home

/** A divider row of the reimburse home. */
class DividerEntity() : HomeEntity2(3)
