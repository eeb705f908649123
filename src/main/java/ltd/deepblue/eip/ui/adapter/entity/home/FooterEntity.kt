package ltd.deepblue.eip.ui.adapter.entity.home

/** The footer row of the reimburse home. */
class FooterEntity() : HomeEntity2(4)
